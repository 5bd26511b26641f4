package scheduling;

import core.SharedHelper;
import providers.ValueProvider;

/**
 * Used by a MultiTypeHolder kind that nothing in the app creates: the upload scheduler buildState assembles from the factory's seven parts.
 */
public class UploadScheduler {

    public final ValueProvider context;
    public final ValueProvider backends;
    public final ValueProvider clock;
    public final ValueProvider uptimeClock;
    public final EventStorage storage;
    public final RngFactory random;
    public final SharedHelper helper;

    public UploadScheduler(ValueProvider context, ValueProvider backends, ValueProvider clock, ValueProvider uptimeClock, EventStorage storage, RngFactory random, SharedHelper helper) {
        this.context = context;
        this.backends = backends;
        this.clock = clock;
        this.uptimeClock = uptimeClock;
        this.storage = storage;
        this.random = random;
        this.helper = helper;
    }
}
