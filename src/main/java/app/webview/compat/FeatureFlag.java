/*
 * Describes WebView features whose support comes either from the Android version or from the
 * WebView provider's own feature list. Each constructed flag adds itself to the shared ALL set,
 * and subclasses supply only the device check. isSupported accepts a feature when either source
 * allows it. The provider's list is fetched once, when SupportedFeatures is first used.
 */
package app.webview.compat;

import android.os.Build;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

/**
 * Keeps track of all the feature flags and if they are supported by the current OS/WebView
 * provider.
 */
public abstract class FeatureFlag implements Feature {
	/**
	 * Grows with every FeatureFlag constructed; the HashSet is not synchronized.
	 */
	public static final Set ALL;

	static {
		ALL = new HashSet();
	}

	public final String name;
	public final String featureKey;

	public FeatureFlag(String name, String featureKey) {
		this.name = name;
		this.featureKey = featureKey;
		ALL.add(this);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean isSupported() {
		// The || short-circuits. When the device check passes, the provider list is not read, so
		// this call does not load SupportedFeatures.
		return isSupportedOnDevice() || isListedByWebView();
	}

	public static Set getAll() {
		// Returns a read-only view backed by ALL, so flags created later also show up in it.
		return Collections.unmodifiableSet(ALL);
	}

	public boolean isListedByWebView() {
		// The first call loads SupportedFeatures, which queries the provider factory.
		return BoundaryInterfaceReflectionUtil.containsFeature(SupportedFeatures.SUPPORTED, featureKey);
	}

	public abstract boolean isSupportedOnDevice();

	public static class AlwaysSupported extends FeatureFlag {
		public AlwaysSupported(String name, String featureKey) {
			super(name, featureKey);
		}

		@Override
		public final boolean isSupportedOnDevice() {
			return true;
		}
	}

	public static class NeverSupported extends FeatureFlag {
		public NeverSupported(String name, String featureKey) {
			super(name, featureKey);
		}

		@Override
		public final boolean isSupportedOnDevice() {
			return false;
		}
	}

	public static class Sdk24Feature extends FeatureFlag {
		public Sdk24Feature(String name, String featureKey) {
			super(name, featureKey);
		}

		@Override
		public final boolean isSupportedOnDevice() {
			return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
		}
	}

	public static class Sdk26Feature extends FeatureFlag {
		public Sdk26Feature(String name, String featureKey) {
			super(name, featureKey);
		}

		@Override
		public final boolean isSupportedOnDevice() {
			return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
		}
	}

	public static class Sdk27Feature extends FeatureFlag {
		public Sdk27Feature(String name, String featureKey) {
			super(name, featureKey);
		}

		@Override
		public final boolean isSupportedOnDevice() {
			return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1;
		}
	}

	public static class Sdk28Feature extends FeatureFlag {
		public Sdk28Feature(String name, String featureKey) {
			super(name, featureKey);
		}

		@Override
		public final boolean isSupportedOnDevice() {
			return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
		}
	}

	public static class Sdk29Feature extends FeatureFlag {
		public Sdk29Feature(String name, String featureKey) {
			super(name, featureKey);
		}

		@Override
		public final boolean isSupportedOnDevice() {
			return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
		}
	}

	/**
	 * Abstract, unlike the other version classes, so it can only be used through a subclass.
	 */
	public abstract static class Sdk33Feature extends FeatureFlag {
		public Sdk33Feature(String name, String featureKey) {
			super(name, featureKey);
		}

		@Override
		public final boolean isSupportedOnDevice() {
			return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
		}
	}

	// Features reported as supported by the WebView provider.
	public abstract static class SupportedFeatures {
		public static final Set SUPPORTED;

		static{
			// Runs once, on first use of SupportedFeatures. An exception from the factory here
			// surfaces as ExceptionInInitializerError.
			SUPPORTED = new HashSet(Arrays.asList(WebViewProviderFactoryHolder.getFactory().getSupportedFeatures()));
		}
	}

}
