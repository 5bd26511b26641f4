/*
 * Implements many callback interfaces on top of two untyped slots, mapFirst and mapSecond. Each
 * method casts the slots to whatever its role needs, so an instance works only for the calls that
 * match how it was built. The roles are forwarding Glide fetch results, writing markup heads and
 * tails to an appendable, collecting emoji spans, reporting work-operation state, caching Volley
 * bitmap responses, delegating to a result observer, loading carousel images, and acting as a pair
 * for kind 7. escapeAll builds a kind 8 holder of escaped strings.
 */
package app.misc;

import app.adapter.LruImageCache;

import batch.BatchedResponse;

import buffer.ByteChunk;
import buffer.DataBuffer;
import buffer.SelectOptions;

import com.bumptech.glide.load.Key;

import core.TaskRunnable;

import app.disposable.CancelHandle;

import app.handles.HandleSlots;

import emoji.SpanFactory;

import errors.WrappedException;

import app.futures.SettableFuture;

import json.JsonStringWriter;

import loader.DataCacheKey;
import loader.DiskCacheStrategy;
import loader.FetcherCallback;
import loader.SourceLoaderState;

import lru.LruMap;

import markup.MarkupNode;
import markup.OutputConfig;

import model.LoadData;

import androidx.core.util.Pair;

import reactive.ResultObserver;

import com.android.volley.Response;

import traverse.NodeCallback;

import work.WorkOperation;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;

import androidx.emoji2.text.EmojiInfo;
import androidx.emoji2.text.EmojiMarkerSpan;
import androidx.emoji2.text.EmojiSpannableText;
import androidx.lifecycle.MutableLiveData;
import androidx.work.Operation;
import androidx.work.impl.WorkDatabase;

import com.fennotro.R;
import com.fennotro.profile.Profile;
import com.jama.carouselview.CarouselViewListener;

import app.adapter.AppUtils;
import app.home.AppConfig;

import java.io.IOException;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds two values whose meaning depends on {@code kind}.
 */
public final class TaggedHolder implements com.bumptech.glide.load.data.DataFetcher.DataCallback, NodeCallback, WorkOperation, androidx.emoji2.text.EmojiProcessCallback, Response.Listener, ResultObserver, CarouselViewListener {

	/**
	 * Outside the constructors, only equals, hashCode and toString switch on kind.
	 */
	public final int kind;

	public Object mapFirst;
	public Object mapSecond;

	/**
	 * The boolean only selects this overload. Compare the constructor that takes (kind, second,
	 * first), whose argument order is reversed.
	 */
	public TaggedHolder(Object first, Object second, int kind, boolean ignored) {
		this.kind = kind;
		this.mapFirst = first;
		mapSecond = second;
	}

	public TaggedHolder(WorkDatabase database) {
		this.kind = 0;
		this.mapFirst = database;
		// Kind 0 pairs the database with an insertion adapter built over that same database.
		this.mapSecond = new InsertionAdapter(database, 3);
	}

	public TaggedHolder(Profile profile) {
		this.kind = 1;
		this.mapSecond = profile;
		// A new object's mapFirst is always null here, so the dialog is always created. It shows
		// the loading layout, cannot be cancelled and has a transparent background, colour 0.
		if(this.mapFirst == null) {
			this.mapFirst = new Dialog(profile);
			((Dialog) this.mapFirst).setContentView(R.layout.loading_dialog);
			((Dialog) this.mapFirst).setCancelable(false);
			((Dialog) this.mapFirst).getWindow().setBackgroundDrawable(new ColorDrawable(0));
		}
		((Dialog) this.mapFirst).show();
	}

	public TaggedHolder(int kind) {
        this.kind = kind;
        // Kind 7 leaves both slots null for pair use. Every other kind starts as an operation
        // whose live data is posted IN_PROGRESS.
        switch (kind) {
		case 7:
			break;
		default:
			this.mapFirst = new MutableLiveData();
			this.mapSecond = new SettableFuture();
			this.setState(WorkOperation.IN_PROGRESS);
		}
	}

	public TaggedHolder(int kind, Object second, Object first) {
		this.kind = kind;
        this.mapSecond = second;
		this.mapFirst = first;
	}

	public TaggedHolder(StringBuilder builder, OutputConfig config) {
		this.kind = 4;
		this.mapFirst = builder;
		this.mapSecond = config;
		// The config's encoder is set to a fresh encoder for its charset before any head or tail
		// writing uses this holder.
		CharsetEncoder encoder = config.charset.newEncoder();
		config.encoder.set(encoder);
	}

	@Override
	public final void onSubscribe(CancelHandle handle) {
		HandleSlots.setOnce((AtomicReference)this.mapFirst, handle);
	}

	@Override
	public final Object getResult() {
		// Null until handleEmoji() has added its first span.
		return (EmojiSpannableText)this.mapFirst;
	}

	@Override
	public final void head(MarkupNode node, int depth) {
		// head cannot throw a checked exception, so an IOException from the appendable is rethrown
		// unchecked, wrapped with code 1.
		try {
			node.writeHead((Appendable)this.mapFirst, depth, (OutputConfig)this.mapSecond);
		}
		catch (IOException ioexception) {
			throw new WrappedException(1, (Throwable)ioexception);
		}
	}

	@Override
	public final boolean handleEmoji(CharSequence charsequence, int start, int end, EmojiInfo u){
		// With bit 4 of u.flags set, no span is added, but true is still returned.
		if ((u.flags & 4) > 0) {
			return true;
		}
		// The first accepted emoji creates the wrapper. A Spannable input is wrapped directly; any
		// other text is first copied into a SpannableString. Later emojis add spans to the same
		// wrapper.
		if (this.mapFirst == null) {
			this.mapFirst = (EmojiSpannableText)new EmojiSpannableText((charsequence instanceof Spannable) ? ((Spannable)charsequence) : ((Spannable)new SpannableString(charsequence)));
		}
		((SpanFactory)this.mapSecond).getClass();
		EmojiMarkerSpan span = new EmojiMarkerSpan(u);
		((EmojiSpannableText)this.mapFirst).setSpan(span, start, end, 33);
		return true;
	}

	@Override
	public final void onLoadFailed(Exception e) {
		SourceLoaderState loader = (SourceLoaderState)this.mapSecond;
		LoadData data = (LoadData)this.mapFirst;
		LoadData active = loader.loadData;
		// The failure is reported only while this load data is still the loader's active one; a
		// fetch the loader has moved past is ignored.
		if (active != null && active == data) {
			SourceLoaderState current = (SourceLoaderState)this.mapSecond;
			LoadData currentData = (LoadData)this.mapFirst;
			FetcherCallback callback = current.callback;
			DataCacheKey originalKey = current.originalKey;
			com.bumptech.glide.load.data.DataFetcher fetcher = currentData.fetcher;
			callback.onDataFetcherFailed(originalKey, e, fetcher, fetcher.getDataSource());
		}
	}

	/**
	 * Kind 3 (home slider): shows the slider image at position in the carousel's page.
	 */
	@Override
	public final void setItemPosition(View view, int position) {
		// The URL is the base URL concatenated with the list entry at position. mapFirst must be
		// an ArrayList holding more than position entries.
		AppUtils.loadImage(view.getContext(), (ImageView) view, AppConfig.imageBaseUrl + ((ArrayList) this.mapFirst).get(position));
	}

    @Override
    public boolean equals(Object other) {
		switch (this.kind) {
		case 7:
			{
				// Compares against a Pair, field by field, treating two nulls as equal.
				if (other instanceof Pair) {
					Pair pair = ((Pair) other);
					// Each side matches when both values are the same reference, including both
					// null, or when the pair's value equals this slot's value.
					return
						((pair.first == mapFirst) || (pair.first != null && pair.first.equals(mapFirst)))
						&&
						((pair.second == mapSecond) || (pair.second != null && pair.second.equals(mapSecond)));
				}
				return false;
			}
		default:
			return super.equals(other);
		}
	}

	@Override
	public final void onDataReady(Object other) {
		SourceLoaderState loader = (SourceLoaderState)this.mapSecond;
		LoadData data = (LoadData)this.mapFirst;
		LoadData active = loader.loadData;
		// As in onLoadFailed, stale results from load data that is no longer active are dropped.
		if (active != null && active == data) {
			SourceLoaderState current = (SourceLoaderState)this.mapSecond;
			LoadData currentData = (LoadData)this.mapFirst;
			DiskCacheStrategy strategy = current.helper.diskCacheStrategy;
			// Non-null data that the strategy allows caching for this data source is stored in
			// dataToCache and the callback reschedules. Null data or an uncacheable source goes
			// straight to onDataFetcherReady.
			if (other != null && strategy.isDataCacheable(currentData.fetcher.getDataSource())) {
				current.dataToCache = other;
				current.callback.reschedule();
			}
			else {
				FetcherCallback callback = current.callback;
				Key sourceKey = currentData.sourceKey;
				com.bumptech.glide.load.data.DataFetcher fetcher = currentData.fetcher;
				callback.onDataFetcherReady(sourceKey, other, fetcher, fetcher.getDataSource(), current.originalKey);
			}
		}
	}

	/**
	 * Every state is posted to the live data, which delivers it asynchronously. SUCCESS also
	 * completes the future with that state, and FAILURE completes it exceptionally with its
	 * throwable. Other states, such as IN_PROGRESS, only update the live data.
	 */
	public void setState(Operation.State state) {
		((MutableLiveData)this.mapFirst).postValue(state);
		if (state instanceof Operation.State.SUCCESS) {
			((SettableFuture)this.mapSecond).set((Operation.State.SUCCESS) state);
		}
		else if (state instanceof Operation.State.FAILURE) {
			((SettableFuture)this.mapSecond).setException(((Operation.State.FAILURE)state).getThrowable());
		}
	}

	@Override
	public final void onResponse(Object response) {
		Bitmap bitmap = (Bitmap)response;
		androidx.appcompat.widget.ImageBatcherState batcher = (androidx.appcompat.widget.ImageBatcherState)this.mapSecond;
		LruMap cache = ((LruImageCache)batcher.bitmapCache);
		String key = (String)this.mapFirst;
		// The bitmap is cached under its key before any batch handling, so it is cached even when
		// no batched request is waiting.
		cache.put(key, bitmap);
		BatchedResponse batched = (BatchedResponse)((HashMap)batcher.inFlightRequests).remove(key);
		// A waiting batched request moves from inFlightRequests to pendingResponses. No new 100 ms run is posted while pendingDelivery is
		// non-null, so responses inside that window share one run.
		if (batched != null) {
			batched.bitmap = bitmap;
			((HashMap)batcher.pendingResponses).put(key, batched);
			if ((Runnable)batcher.pendingDelivery == null) {
				TaskRunnable runnable = new TaskRunnable(batcher, 15);
				batcher.pendingDelivery = (Runnable)runnable;
				((Handler)batcher.mainHandler).postDelayed((Runnable)runnable, 100L);
			}
		}
	}

	@Override
	public int hashCode() {
		switch (this.kind) {
		case 7:
			{
				// XORs the two hashes, counting null as 0. For example, slot hashes 6 and 3 give 6
				// ^ 3 = 5, and two null slots give 0.
				return (mapFirst == null ? 0 : mapFirst.hashCode())
				     ^ (mapSecond == null ? 0 : mapSecond.hashCode());
			}
		default:
			return super.hashCode();
		}
    }

	@Override
	public final void tail(MarkupNode node, int position) {
		// Text nodes get no tail write; for other nodes, IOExceptions are wrapped as in head.
		if (!node.nodeName().equals("#text")) {
			try {
				node.writeTail((Appendable)this.mapFirst, position, (OutputConfig)this.mapSecond);
			}
			catch (IOException ioexception) {
				throw new WrappedException(1, (Throwable)ioexception);
			}
		}
	}

	/**
	 * Both observer callbacks forward unchanged to the observer held in mapSecond.
	 */
	@Override
	public void onError(Throwable throwable) {
		((ResultObserver)this.mapSecond).onError(throwable);
	}

	@Override
	public void onSuccess(Object value) {
		((ResultObserver)this.mapSecond).onSuccess(value);
	}

    @Override
    public String toString() {
        switch (kind) {
        case 7:
            // For example, slots "a" and null print as "Pair{a null}".
            return "Pair{" + mapFirst + " " + mapSecond + "}";
        default:
            return super.toString();
        }
	}

	// Writes each string quoted and escaped into one buffer and reads it back as a chunk.
	public static TaggedHolder escapeAll(String... astring) {
		try {
			if (false) {
				throw (IOException) null;
			}
			// One chunk is produced per input string, in the same order.
			ByteChunk[] chunks = new ByteChunk[astring.length];
			DataBuffer sink = new DataBuffer();

            for (int i = 0; i < astring.length; ++i) {
				String value = astring[i];
				String[] replacements = JsonStringWriter.REPLACEMENT_CHARS;
				// Byte 34 is the ASCII double quote, written before and after each string.
				sink.writeByte(34);

                int j = value.length();
                int k = 0;

                for (int l = 0; l < j; ++l) {
                    char ch = value.charAt(l);
                    String replacement;

                    if (ch < 128) {
                        replacement = replacements[ch];
                        if (replacement == null) {
                            continue;
                        }
                    } else if (ch == 8232) {
                        replacement = "\\u2028";
                    } else {
                        if (ch != 8233) continue;
                        replacement = "\\u2029";
                    }

                    if (k < l) {
						sink.writeRange(k, l, value);
                    }

					sink.writeUtf8(replacement);
					k = l + 1;
                }

                if (k < j) {
					sink.writeRange(k, j, value);
                }

                sink.writeByte(34);
				sink.readByte();
                // Chunk i is built from what the buffer holds after the byte read above, taking
                // sink.size bytes.
                chunks[i] = sink.readChunk(sink.size);
            }

            // The result is kind 8, holding a shallow copy of the input array and the option set
            // built from the chunks.
            return new TaggedHolder((Object) astring.clone(), SelectOptions.of(chunks), 8, false);
        } catch (IOException ioexception) {
            // Any IOException from the buffer work is turned into an AssertionError.
            throw new AssertionError(ioexception);
        }
    }

}
