package support;

import com.tektools.datamodel.Container;
import com.tektools.datamodel.DataModel;
import com.tektools.utils.Collectible;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import parse.sys.backup.tl.TapeLibraryDataModelArchiveProcessor;

/**
 * The module's archive processor, configured by the tests so they can see what each persist handed
 * on: the collectible and a copy of its data objects. The licence check stays the module's.
 */
public class RecordingArchiveProcessor extends TapeLibraryDataModelArchiveProcessor {

	public static class Archived {
		public final Collectible collectible;
		public final List objects;

		Archived(Collectible collectible, List objects) {
			this.collectible = collectible;
			this.objects = objects;
		}
	}

	private static final List<Archived> ARCHIVED = new ArrayList<Archived>();

	@Override
	public void postamble(Collectible c) {
		synchronized (ARCHIVED) {
			ARCHIVED.add(new Archived(c, c instanceof Container ? ((Container) c).getAllDataObjects() : new ArrayList()));
			ARCHIVED.notifyAll();
		}
		super.postamble(c);
	}

	/** Puts recorded objects into a fresh container of the device, as the host hands each persist its own copy. */
	public static <C extends Container> C fill(C container, String deviceIdent, List objects) {
		container.setDeviceIdent(deviceIdent);
		for (Object o : objects) {
			container.addDataObject((DataModel) o);
		}
		return container;
	}

	public static void clear() {
		synchronized (ARCHIVED) {
			ARCHIVED.clear();
		}
	}

	/** Waits until a persisted collectible matches, and returns it; null after the timeout. */
	public static Archived await(Predicate<Archived> match, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		synchronized (ARCHIVED) {
			while (true) {
				for (Archived a : ARCHIVED) {
					if (match.test(a)) {
						return a;
					}
				}
				long left = end - System.currentTimeMillis();
				if (left <= 0) {
					return null;
				}
				ARCHIVED.wait(left);
			}
		}
	}
}
