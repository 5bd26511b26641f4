/*
 * Thread factory that names each new thread from its own atomic counter, using a prefix chosen by
 * kind.
 */
package app.camera;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

// Kind 0 numbers threads from 1 as "FrameExecutor #n"; other kinds number them from 0 as "arch_disk_io_n".
public final class NamedThreadFactory implements ThreadFactory {

	public final int kind;
	public final AtomicInteger counter;

	public NamedThreadFactory(int kind) {
		this.kind = kind;
		// Only kind 1 starts its counter at 0. Every other kind starts at 1, so a kind 2 factory
		// names its first thread "arch_disk_io_1".
		switch(kind) {
		case 1:
			counter = new AtomicInteger(0);
			return;
		default:
			counter = new AtomicInteger(1);
		}
	}

	@Override
	public final Thread newThread(Runnable runnable) {
		switch(this.kind) {
		case 0: {
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("FrameExecutor #");
			// getAndIncrement gives every call a distinct number, even when threads are created
			// from several threads at once.
			stringBuilder.append(this.counter.getAndIncrement());
			String string = stringBuilder.toString();
			return new Thread(runnable, string);
		}
		default: {
			// Non-zero kinds build the thread first and apply the name afterwards with setName.
			Thread thread = new Thread(runnable);
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("arch_disk_io_");
			stringBuilder.append(this.counter.getAndIncrement());
			String string = stringBuilder.toString();
			thread.setName(string);
			return thread;
		}
		}
	}

}
