package com.pridalin.videocallmatch.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import lib.ads.core.providers.AdMobProvider;
import lib.ads.core.providers.AdNetworkType;
import lib.ads.core.providers.AdProvider;
import lib.ads.core.providers.AppNextProvider;
import lib.ads.core.providers.FacebookProvider;
import lib.ads.core.providers.StartAppProvider;
import app.ads.listener.AdEventListener;
import app.ads.listener.AdLifecycleListener;
import app.util.NetworkUtils;
import app.util.StringDecryptor;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pridalin.videocallmatch.R;
import com.pridalin.videocallmatch.pojos.Configuracion;
import com.pridalin.videocallmatch.pojos.EstadoPublicidad;
import com.pridalin.videocallmatch.pojos.Publicidad;
import com.squareup.picasso.Picasso;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashActivity extends AppCompatActivity implements AdEventListener, AdLifecycleListener {

	private TextView titleView;
	private Configuracion configuration;

	private String configJson = "";
	private boolean crossAppShown = false;

	/**
	 * Ad providers
	 */
	private AdProvider admobAd;
	private AdProvider startAppAd;
	private AdProvider facebookAd;
	private AdProvider appNextAd;

	private List<Publicidad> ads;
	private Map<Integer, Publicidad> adsById;
	private boolean firstLoad = true;

	/**
	 * Create a queue containing the ad networks in the order given by the
	 * configuration received from the server.
	 *
	 * @param orderIndex
	 *            index of the order to use; falls back to 0 when out of range
	 */
	private void buildAdQueue(int orderIndex) {

		// Map the ads by their IDs
		adsById = new HashMap<Integer, Publicidad>();

		// Create an array list
		ads = new ArrayList<Publicidad>();

		try {

			// Fill the map with ad objects and networks IDs
			for (Publicidad ad : configuration.getPublicidadGrande()) {
				adsById.put(ad.getId(), ad);
			}

			// The preferences file contains arrays of ad networks in a
			// specified order
			if (orderIndex >= configuration.getOrdenPublicidadGrande().length) {
				// An out-of-range order index falls back to the first order, e.g. index 3 with 2
				// orders uses order 0.
				orderIndex = 0;
			}

			// Get the array and order
			int[] adOrder = configuration.getOrdenPublicidadGrande()[orderIndex];

			// Go through the network IDs and push the specific ad object to the
			// queue, skipping IDs that have no ad
			for (Integer id : adOrder) {
				if (adsById.containsKey(id)) ads.add(adsById.get(id));
			}

		} catch (Exception ignore) {
		}
	}

	/**
	 * Updates an item in the array list
	 */
	private void updateAd(Publicidad ad) {
		// The index is looked up with equals, so the entry is found when the provider passes back
		// the same object the queue holds.
		int index = ads.indexOf(ad);
		ads.set(index, ad);
	}

	@Override
	public void refresh() {
		try {
			buildAdQueue(0);

			// check if queue is not empty, then start loading every item
			if (ads.size() > 0) {
				for (Publicidad ad : ads) {
					startNetworkAd(ad);
				}

			}
		// nothing to load
			else if (!crossAppShown) {
				openNextScreen();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void openNextScreen () {
		Intent intent;
		// Users without a stored profile go to profile creation in CREATE mode first.
		if (NetworkUtils.loadProfile(this) == null) {
			intent = new Intent(getApplicationContext(), CreateUserActivity.class);
			intent.putExtra("CREATE_OR_EDIT", "CREATE");
			intent.putExtra("app_preferences",	configJson);
		} else {
			intent = new Intent(getApplicationContext(), MainActivity.class);
			intent.putExtra("app_preferences",	configJson);
		}

		startActivity(intent);
		// Finishing the splash keeps Back from returning to it.
		finish();
	}

	@Override
	public void onAdClicked(Publicidad ad) { }

	@Override
	public void onAdImpression(Publicidad ad) { }

	@Override
	public void onAdRewarded(Publicidad ad) { }

	@Override
	public void onAdLoaded(Publicidad ad) {
		ad.setState(EstadoPublicidad.LOADED);
		updateAd(ad);

		// start splash delay thread
		if (firstLoad) {
			firstLoad = false;
			// Only the first successful load starts the delay. Ads that load later do not restart
			// it, and once the 2500 ms delay has elapsed showLoadedAd picks the first LOADED entry
			// in queue order.
			new SplashDelayTask().execute(2500);
		}

	}

	/**
	 * The task that lets the splash screen view remain for the given
	 * milliseconds before showing a loaded ad
	 *
	 */
	class SplashDelayTask extends AsyncTask<Integer, String, String> {

		@Override
		protected String doInBackground(final Integer... args) {
			final int delayMs = args[0];

			// The sleep runs on its own thread so the UI stays responsive. The result is posted
			// back with runOnUiThread because provider show calls touch views.
			Thread t = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Thread.sleep(delayMs);
					} catch (Exception e) {
						e.printStackTrace();
					}

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							showLoadedAd();
						}
					});
				}
			});
			t.start();
			return null;
		}
	}

	@Override
	public void onAdPaused(Publicidad ad) { }

	@Override
	public void onAdExpired(Publicidad ad) { }

	@Override
	public void onAdFailedToLoad(Publicidad ad) {
		ad.setState(EstadoPublicidad.FAILED);
		updateAd(ad);

		// Once every item in the queue has failed there is no ad to wait for
		for (Publicidad queued : ads) {
			if (!EstadoPublicidad.FAILED.equals(queued.getState())) return;
		}
		if(configuration.getPackageCross().length() == 0) {
			openNextScreen();
		}
	}

	@Override
	public void onAdOpened(Publicidad ad) {
		ad.setState(EstadoPublicidad.OPENED);
		updateAd(ad);
	}

	@Override
	public void onAdStarted(Publicidad ad) {
		ad.setState(EstadoPublicidad.INIT);
		updateAd(ad);
	}

	@Override
	public void onAdSkipped(Publicidad ad) { }

	@Override
	public void onAdClosed(Publicidad ad) {
		ad.setState(EstadoPublicidad.CLOSED);
		updateAd(ad);
		// When a cross-app package is set, closing the ad does not advance. The cross-app close
		// button is then the way forward.
		if (configuration.getPackageCross().length() == 0) {
			openNextScreen();
		}
	}

	@Override
	public void onAdCompleted(Publicidad ad) {
		ad.setState(EstadoPublicidad.SHOWED);
		updateAd(ad);
	}

	/**
	 * Create the provider for the ad's network and start loading the ad
	 * */
	protected void startNetworkAd(Publicidad ad) {

		AdNetworkType networkType = null;

		try {
			networkType = AdNetworkType.valueOf(ad.getAdsName());
		} catch (IllegalArgumentException ignore) {
			// Names that match no AdNetworkType become DUMMY. The switch has no DUMMY case, so no
			// provider is created and that entry never changes state.
			networkType = AdNetworkType.DUMMY;
		}

		switch (networkType) {
			case ADMOB:
				admobAd = new AdMobProvider();
				admobAd.listener = this;
				admobAd.load(this, ad);
				break;
			case STARTAPP:
				startAppAd = new StartAppProvider();
				startAppAd.listener = this;
				startAppAd.load(this, ad);
				break;
			case FACEBOOK:
				facebookAd = new FacebookProvider();
				facebookAd.listener = this;
				facebookAd.load(this, ad);
				break;
			case APPNEXT:
				appNextAd = new AppNextProvider();
				appNextAd.listener = this;
				appNextAd.load(this, ad);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_cross);

		titleView = findViewById(R.id.textViewAppName);

		Typeface type = Typeface.createFromAsset(getAssets(), "fonts/thin.ttf");
		titleView.setTypeface(type);

		// Initialize admob
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) { }
		});

        try {
            StringDecryptor decrypt = new StringDecryptor(getString(R.string.key));
            final String houseAds = decrypt.decrypt(getString(R.string.houseAds));

            // Get the preferences from the server
			if (NetworkUtils.isNetworkAvailable(this) && !NetworkUtils.isVpnActive()) {

			ConfigLoadTask configTask = new ConfigLoadTask();
			configTask.listener = SplashActivity.this;
			configTask.execute(houseAds);

		} else {
			showNoInternetDialog();

			final Button retryButton = findViewById(R.id.buttonRetry);
			retryButton.setVisibility(View.VISIBLE);
			retryButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The network is checked again on each tap. The retry button hides only when a
					// new load actually starts.
					if (NetworkUtils.isNetworkAvailable(SplashActivity.this) && !NetworkUtils.isVpnActive()) {
						retryButton.setVisibility(View.INVISIBLE);
						ConfigLoadTask configTask = new ConfigLoadTask();
						configTask.listener = SplashActivity.this;
						configTask.execute(houseAds);
					} else {
						showNoInternetDialog();
					}
				}
			});
		}

        } catch (Exception e) {
	        // A failure to read or decrypt the resource strings skips configuration and ads
	        // entirely and opens the next screen.
	        openNextScreen();
        }

    }

	/**
	 * Load configuration json file from server
	 *
	 */
	class ConfigLoadTask extends AsyncTask<String, String, Configuracion> {

		private AdLifecycleListener listener;

		@Override
		protected Configuracion doInBackground(String... args) {
			try {
				// Get JSON and cut out the padding strings
				Connection config = Jsoup.connect(args[0]);
				config.ignoreContentType(true);
				// The 10000 ms timeout bounds the splash wait on a slow connection. On timeout the
				// task returns null and the flow continues as with no configuration.
				config.timeout(10000);
                String bodyString = config.get().text();


                // The body is split on this marker and only the second piece is parsed. If the
                // marker is absent, the index throws, the task returns null, and refresh then
                // finds no configuration.
                String json = bodyString.split("#BORDERLANDS#")[1];

                Type type = new TypeToken<Configuracion>() {}.getType();
				Gson gson = new Gson();
                // The raw JSON is kept so openNextScreen can hand it to the next activity as the
                // "app_preferences" extra without serializing it again.
                configJson = json;

				configuration = gson.fromJson(json, type);

				return configuration;

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Configuracion config) {
			super.onPostExecute(config);
			if (config != null && config.getPackageCross().length() > 0) {
                RelativeLayout crossAppLayout = findViewById(R.id.layoutCrossApp);
                Button buttonOpenCross = findViewById(R.id.buttonOpenCross);
                Button buttonCloseCross = findViewById(R.id.buttonCloseCross);

				ImageView imageCross = findViewById(R.id.imageViewImageCross);

				Picasso.with(getApplicationContext()).load(configuration.getPictureCross()).into(imageCross);

				buttonOpenCross.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						try {
							Uri uri = Uri.parse("market://details?id=" + configuration.getPackageCross());
							Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

							startActivity(goToMarket);
						} catch (Exception e) {
							// If no market app handles the market: URI, startActivity throws and
							// the Play Store web page is opened instead.
							Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + configuration.getPackageCross());
							Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

							startActivity(goToMarket);
						}
					}
				});

				buttonCloseCross.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						openNextScreen();
					}
				});

				crossAppLayout.setVisibility(View.VISIBLE);
				// This flag stops refresh from jumping to the next screen over the visible panel
				// when the ad queue is empty.
				crossAppShown = true;

			}

			// Call end of configuration loader
			this.listener.refresh();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void showNoInternetDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.dialog_internet_mandatory_title));
		builder.setMessage(getString(R.string.noInternetConnection));
		builder.setPositiveButton("OK",	new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		builder.create().show();
	}

	/**
	 * Shows the first loaded ad in the queue
	 *
	 */
	protected void showLoadedAd() {

		for (Publicidad ad : ads) {
			if (ad.getState().equals(EstadoPublicidad.LOADED)) {

				switch (AdNetworkType.valueOf(ad.getAdsName())) {
					case ADMOB:
						admobAd.show(ad);
						break;
					case STARTAPP:
						startAppAd.show(ad);
						break;
					case FACEBOOK:
						facebookAd.show(ad);
						break;
					case APPNEXT:
						appNextAd.show(ad);
						break;
				}

				// break out of for iterator
				break;
			}
		}
	}
}
