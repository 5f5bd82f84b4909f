/*
 * Gets one device location fix through the yayandroid location manager and hands it to the
 * caller's callback, with a 5-second timer that reports failure type 1 if no fix arrives first.
 * getGPS returns only the coordinates. updateLocation turns the fix into a LocationBean with
 * country, state, city and zip, first with the platform Geocoder on a worker thread and, when that
 * yields no country ID, with a web lookup that returns geocoding JSON. init builds the manager,
 * listener and timer, and each result releases them, so the next request rebuilds them. The
 * callback and GPS-only flag are shared fields that the latest request overwrites.
 */
package com.norrovel.dating.lib.manager;

import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.am.utility.utils.Loger;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.MustacheData;
import com.yayandroid.locationmanager.configuration.DefaultProviderConfiguration;
import com.yayandroid.locationmanager.configuration.GooglePlayServicesConfiguration;
import com.yayandroid.locationmanager.configuration.LocationConfiguration;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationCustomManager {

    private static final int MSG_LOCATION_CALL = 1;
    // 超时
    private static final int OVERTIME = 5000;
    /**
     * Set by each request: true makes a fix return bare coordinates, false sends it through
     * address lookup.
     */
    private boolean justNeedGPS = false;
    /**
     * The latest web address lookup, kept only so clearUpdates can cancel it; each new lookup
     * replaces it.
     */
    private Call call;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Callback of the latest request; a second request before the first finishes replaces it, so
     * only the newer caller hears the result.
     */
    private onLocationCustomManagerInterface tempCallback;


    /**
     * The timer and task come from init; a cancelled Timer throws if it is scheduled again, so a
     * request after a released one builds them again first.
     */
    private void startTimer() {
        if (timer != null && timerTask != null) {
            // One-shot delay of OVERTIME (5000 ms) from now, after which the task reports a
            // failure unless a result has cancelled it first.
            timer.schedule(timerTask, OVERTIME);
        }
    }

    /**
     * Cancels both the timer and the task; the next request builds them again through init.
     */
    private void cancelTimer() {
        if (timer != null) {
            // Timer.cancel discards scheduled tasks and lets the Timer's thread end; cancelling
            // the task alone would leave that thread waiting.
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
    }

    /**
     * Builds everything up front so the first request finds a ready manager, listener and timer.
     */
    public LocationCustomManager() {
        init();
    }

    /**
     * Builds the timeout task, the listener and the location manager; called again once a
     * previous request has released them.
     */
    private void init() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer's own thread, so it posts to App.getHandler() to run
                // the failure callback on that handler's thread instead.
                App.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The field is read when the timeout fires, so once a result has nulled
                        // the listener a late timeout does nothing.
                        if (yayLocationListener != null) {
                            yayLocationListener.onLocationFailed(1);
                        }
                    }
                });

            }
        };
        // System LocationManager, used only by the provider helpers below; the yayandroid manager
        // makes the actual requests.
        locationManager = (LocationManager) App.getInstance().getSystemService(App.getInstance().getApplicationContext().LOCATION_SERVICE);
        yayLocationListener = new com.yayandroid.locationmanager.listener.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                //结束定时器
                cancelTimer();
                // Without a callback, or once the manager has been released, the fix is ignored
                // and nothing is released.
                if (tempCallback != null) {
                    if (yayLocationManager != null) {
                        // A null fix is reported as type 0 with no bean, the same shape as a
                        // failed address lookup.
                        if (location == null) {
                            tempCallback.onLocationCustomManagerCallBack(0, null);
                        } else {
                            if (justNeedGPS) {
                                LocationBean locationBean = new LocationBean();
                                // Coordinates become strings by concatenation, for example
                                // latitude 51.5 gives "51.5".
                                locationBean.setGps_longitude(location.getLongitude() + "");
                                locationBean.setGps_latitude(location.getLatitude() + "");
                                tempCallback.onLocationCustomManagerCallBack(0, locationBean);
                            } else {
                                // Address lookup runs asynchronously, so the release below happens
                                // straight away, not after the lookup returns.
                                updateToLocationFromGeo(location, tempCallback);
                            }
                        }
                        // The manager and listener are released after one fix; the next request
                        // builds them again.
                        if (yayLocationManager != null) {
                            yayLocationManager.cancel();
                            yayLocationManager = null;
                        }
                        yayLocationListener = null;
                    }
                }
            }

            @Override
            public void onLocationFailed(int type) {
                Loger.e("定位失败" + type);
                //结束定时器
                cancelTimer();
                if (tempCallback != null) {
                    if (yayLocationManager != null) {
                        // The library's failure type passes through unchanged; the timeout task
                        // always uses 1.
                        tempCallback.onLocationCustomManagerCallBack(type, null);
                        if (yayLocationManager != null) {
                            yayLocationManager.cancel();
                            yayLocationManager = null;
                        }
                        yayLocationListener = null;
                    }
                }
            }

            @Override
            public void onPermissionGranted(boolean alreadyHadPermission) {
                Loger.e("onPermissionGranted");
            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {
                Loger.e("onStatusChanged=" + s);
            }

            @Override
            public void onProviderEnabled(String s) {
                Loger.e("onProviderEnabled=" + s);
            }

            @Override
            public void onProviderDisabled(String s) {
                Loger.e("onProviderDisabled=" + s);
            }

            @Override
            public void onProcessTypeChanged(int i) {

            }
        };
        // keepTracking(false) asks the library for one fix; Google Play Services is tried first
        // and falls back to the platform providers, and Play Services skips its last known
        // location. These library waits run independently of the 5-second OVERTIME timer, which
        // fails the request whatever stage the library has reached.
        LocationConfiguration configuration = new LocationConfiguration.Builder()
                .keepTracking(false)
                .useGooglePlayServices(new GooglePlayServicesConfiguration.Builder()
                        .fallbackToDefault(true)
                        .askForGooglePlayServices(true)
                        .askForSettingsApi(true)
                        .failOnConnectionSuspended(true)
                        .failOnSettingsApiSuspended(true)
                        .ignoreLastKnowLocation(true)
                        .setWaitPeriod(2000)
                        .build())
                .useDefaultProviders(new DefaultProviderConfiguration.Builder()
                        .requiredTimeInterval(2000)
                        .requiredDistanceInterval(0)
                        .acceptableAccuracy(5.0f)
                        .acceptableTimePeriod(2000)
                        .setWaitPeriod(2, 3000)
                        .setWaitPeriod(3, 3000)
                        .build())
                .build();

        // The listener must already exist because notify registers it here; that is why it is
        // built above.
        yayLocationManager = new com.yayandroid.locationmanager.LocationManager.Builder(App.getInstance().getApplicationContext())
                .configuration(configuration)
                .notify(yayLocationListener)
                .build();
    }


    /**
     * Order matters: init must run before startTimer so a released timer is replaced, and the
     * timer starts before get so the timeout covers the whole request.
     */
    public void updateLocation(onLocationCustomManagerInterface callback) {
        tempCallback = callback;
        justNeedGPS = false;
        // A previous result has released the manager and cancelled the timer, so build them again.
        if (yayLocationManager == null) {
            init();
        }
        startTimer();
        yayLocationManager.get();
    }

    /**
     * Drops the callback so later fixes and timeouts are ignored; an address lookup already
     * started keeps its own captured callback and still reports.
     */
    public void clearCallback() {
        tempCallback = null;
    }

    /**
     * Same flow as updateLocation, but the fix comes back as bare coordinates with no address
     * lookup.
     */
    public void getGPS(onLocationCustomManagerInterface callback) {
        tempCallback = callback;
        justNeedGPS = true;
        if (yayLocationManager == null) {
            init();
        }
        startTimer();
        yayLocationManager.get();
    }

    private LocationManager locationManager;

    private Location obtainLocation() {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE); // 粗略精度
        criteria.setSpeedRequired(false); // 不要求速度信息
        criteria.setAltitudeRequired(false); // 不要求高度信息
        criteria.setBearingRequired(false); // 不要求方向信息
        criteria.setCostAllowed(true); // 允许花费金钱获取更准确的信息
        criteria.setPowerRequirement(Criteria.POWER_HIGH); // 高功耗

        // 获取最佳的信息
        String provider = locationManager.getBestProvider(criteria, true);
        // 判断是否能够获取location信息
        if (TextUtils.isEmpty(provider)) {
            return null;
        }
        Location location = locationManager.getLastKnownLocation(provider);

        if (checkLocation(LocationManager.GPS_PROVIDER))
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 1, locationListener, Looper.getMainLooper());
        if (checkLocation(LocationManager.NETWORK_PROVIDER))
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 1, locationListener, Looper.getMainLooper());

        return location;
    }

    private boolean checkLocation(String provider) {
        List<String> list = locationManager.getAllProviders();
        boolean exit = false;
        for (String string : list) {
            System.out.println("LocationManager provider:" + string);
            if (string.equals(provider)) {
                exit = true;
                break;
            }
        }
        return exit;
    }

    private Location getLastKnownLocation() {
        // 获取上次所在的位置
        Location lastKnownLocation = null;

        List<String> providers = locationManager.getProviders(true);
        for (String provider : providers) {
            Location l = locationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            if (lastKnownLocation == null
                    || (lastKnownLocation != null && l.getAccuracy() < lastKnownLocation
                    .getAccuracy())) {
                // 找到精确度更高的位置
                lastKnownLocation = l;
            }
        }

        return lastKnownLocation;
    }

    LocationListener locationListener = new LocationListener() {

        // 位置发生改变后调用
        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    /**
     * 回调
     */

    public interface onLocationCustomManagerInterface {
        /**
         * Type 0 covers every result that is not a location failure: a bean means success, null
         * means no fix or no address found; a non-zero type comes only from onLocationFailed, 1
         * being the timeout.
         */
        public void onLocationCustomManagerCallBack(int type, LocationBean location);
    }


    // 获取GPS信息的Provider
    private com.yayandroid.locationmanager.LocationManager yayLocationManager;
    // 监听回调
    private com.yayandroid.locationmanager.listener.LocationListener yayLocationListener;

    /**
     * Geocoder.getFromLocation blocks, so it runs on a new thread; results reach the callback
     * through App.getHandler(), and every path that finds no country ID falls back to
     * updateToNewLocation.
     */
    private void updateToLocationFromGeo(final Location location, final onLocationCustomManagerInterface mCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Locale.US makes names come back in US English whatever the device locale is.
                Geocoder geocoder = new Geocoder(App.getInstance(), Locale.US);
                try {
                    // Up to 10 candidate addresses come back and are merged into one bean below.
                    List<Address> list = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 10);
                    // Coordinates are always copied from the fix, so even a partial bean carries
                    // them.
                    final LocationBean finalLocationBean = new LocationBean();
                    finalLocationBean.setGps_latitude(location.getLatitude() + "");
                    finalLocationBean.setGps_longitude(location.getLongitude() + "");
                    if (null != list && list.size() > 0) {
                        //根据提供的list匹配拼接出需要的真实地址数据
                        for (Address add : list) {
                            Loger.e("api定位-" + list.toString());
                            // Country code and name keep the first non-empty value, while state
                            // and city below keep the last non-empty one because each match
                            // overwrites.
                            if (TextUtils.isEmpty(finalLocationBean.getCountry_short_name()) && !TextUtils.isEmpty(add.getCountryCode())) {
                                finalLocationBean.setCountry_short_name(add.getCountryCode());
                            }
                            if (TextUtils.isEmpty(finalLocationBean.getCountry_name()) && !TextUtils.isEmpty(add.getCountryName())) {
                                finalLocationBean.setCountry_name(add.getCountryName());
                            }
                            if (TextUtils.isEmpty(finalLocationBean.getCountry())) {
                                // Tried on every pass until an ID is found, so a country name set
                                // on this pass resolves at once.
                                finalLocationBean.setCountry(MustacheData.getCountryIDByName(App.getInstance(), finalLocationBean.getCountry_name()));
                            }
                            //州
                            if (!TextUtils.isEmpty(add.getAdminArea())) {
                                // The raw admin-area name goes into state for now; after the loop
                                // it is swapped for a state ID when a country is known.
                                finalLocationBean.setState(add.getAdminArea());
                                finalLocationBean.setState_short_name(add.getAdminArea());
                                finalLocationBean.setState_name(add.getAdminArea());
                            }
                            //市区
                            if (!TextUtils.isEmpty(add.getLocality())) {
                                finalLocationBean.setCity_name(add.getLocality());
                            }
                            //邮编
                            if (!TextUtils.isEmpty(add.getPostalCode())) {
                                if (TextUtils.isEmpty(finalLocationBean.getZip_code())) {
                                    finalLocationBean.setZip_code(add.getPostalCode());
                                }
                                //多个的情况下,选取字符串长度多的
                                else {
                                    // Keeps the longer code: "12345" then "12345-6789" keeps the
                                    // second; equal lengths keep the earlier one.
                                    if (finalLocationBean.getZip_code().length() < add.getPostalCode().length()) {
                                        finalLocationBean.setZip_code(add.getPostalCode());
                                    }
                                }
                            }
                        }
                        //有国家时把州名换成州ID,否则清空邮编
                        if (!TextUtils.isEmpty(finalLocationBean.getCountry())) {
                            finalLocationBean.setState(MustacheData.getStateID(App.getInstance(), finalLocationBean.getCountry(), finalLocationBean.getState()));
                        } else {
                            finalLocationBean.setZip_code("");
                        }


                        //地址解析无结果时改用接口查询
                        if (TextUtils.isEmpty(finalLocationBean.getCountry()) && TextUtils.isEmpty(finalLocationBean.getZip_code())) {
                            // A missing country has already cleared the zip, so this fallback
                            // fires exactly when no country ID was found; it is called from the
                            // worker thread, and the request itself is enqueued and runs
                            // asynchronously.
                            updateToNewLocation(location, mCallback);
                        } else {
                            App.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // Success is posted with type 0.
                                    mCallback.onLocationCustomManagerCallBack(0, finalLocationBean);
                                }
                            });
                        }

                    } else {
                        // No addresses at all: the web lookup is tried instead.
                        App.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                updateToNewLocation(location, mCallback);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, such as an IOException when the geocoding service cannot be
                    // reached, also falls back to the web lookup.
                    App.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            updateToNewLocation(location, mCallback);
                        }
                    });
                }
            }
        }).start();
    }


    /**
     * 通过接口按经纬度查询地址,解析返回的JSON
     */
    private void updateToNewLocation(Location fp, final onLocationCustomManagerInterface mCallback) {
        // A null fix makes this a no-op, and the callback is never called.
        if (fp != null) {
            // Stored in the field so clearUpdates can cancel it.
            call = RestClient.updateNewLocation(fp.getLatitude(), fp.getLongitude());
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure is reported as type 0 with no bean.
                    App.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.onLocationCustomManagerCallBack(0, null);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {

                        Loger.d("定位请求-" + response.body());
                        // The body is read as a string once and parsed whole.
                        JSONObject json = new JSONObject(response.body().string());
                        // Any status other than "OK" logs error_message and falls through to the
                        // null result below.
                        if ("OK".equals(json.getString("status"))) {
                            JSONArray addressArray = null;

                            JSONArray array = json.getJSONArray("results");
                            for (int i = 0; i < array.length() && array != null; i++) {
                                JSONObject object = array.getJSONObject(i);
                                // Takes the first result whose types text mentions locality; its
                                // address_components feed the bean.
                                if (object.getString("types").contains("locality")) {
                                    addressArray = object.getJSONArray("address_components");
                                    break;
                                }
                            }
                            // With no such result the component list stays empty, so the bean gets
                            // no country, the zip is cleared and the result below is null.
                            if (addressArray == null) {
                                addressArray = new JSONArray();
                            }
                            JSONObject temp;

                            LocationBean locationBean = new LocationBean();
                            for (int i = 0; i < addressArray.length(); i++) {

                                temp = addressArray.getJSONObject(i);
                                // Each component is matched by its types text and fills only the
                                // first matching field in this else-if order.
                                if (temp.getString("types").contains("country")) {
                                    //国家
                                    locationBean.setCountry_name(temp.getString("long_name"));
                                    locationBean.setCountry_short_name(temp.getString("short_name"));
                                    locationBean.setCountry(MustacheData.getCountryIDByName(App.getInstance(), locationBean.getCountry_name()));
                                } else if (temp.getString("types").contains("administrative_area_level_1")) {
                                    //州
                                    locationBean.setState(temp.getString("long_name"));
                                    locationBean.setState_short_name(temp.getString("short_name"));
                                    locationBean.setState_name(temp.getString("long_name"));
                                } else if (temp.getString("types").contains("locality")) {
                                    locationBean.setCity_name(temp.getString("long_name"));
                                } else if (temp.getString("types").contains("postal_code")) {
                                    locationBean.setZip_code(temp.getString("long_name"));
                                }

                            }
                            //有国家时把州名换成州ID,否则清空邮编
                            if (!TextUtils.isEmpty(locationBean.getCountry())) {
                                locationBean.setState(MustacheData.getStateID(App.getInstance(), locationBean.getCountry(), locationBean.getState()));
                            } else {
                                locationBean.setZip_code("");
                            }
                            // Coordinates come from the geometry of results[0], which may be a
                            // different entry from the locality match; an empty results array
                            // throws JSONException here and the null result is sent.
                            JSONObject geometry = json.getJSONArray("results").getJSONObject(0).getJSONObject("geometry");
                            JSONObject location = geometry.getJSONObject("location");
                            locationBean.setGps_latitude(location.getString("lat"));
                            locationBean.setGps_longitude(location.getString("lng"));

                            // Null when both are empty, which, with the zip cleared for a missing
                            // country, means whenever no country ID was found.
                            final LocationBean finalLocationBean = TextUtils.isEmpty(locationBean.getCountry()) && TextUtils.isEmpty(locationBean.getZip_code()) ? null : locationBean;

                            App.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    mCallback.onLocationCustomManagerCallBack(0, finalLocationBean);
                                }
                            });
                            // Returning skips the shared null result below.
                            return;//成功直接返回
                        } else {
                            // getString throws JSONException when error_message is absent; the
                            // catch below then sends the same null result.
                            String error = json.getString("error_message");
                            if (!TextUtils.isEmpty(error)) {
                                Loger.e("Google获取失败-" + error);
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Shared outcome for a non-OK status and for parse errors: type 0 with no
                    // bean.
                    App.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.onLocationCustomManagerCallBack(0, null);
                        }
                    });

                }
            });

        }
    }

    /**
     * Cancels only the latest web lookup; the location request, timer and geocoder thread are left
     * as they are, and with no lookup yet it does nothing.
     */
    public void clearUpdates() {
        if (call != null) {
            call.cancel();
        }
    }

}
