/*
 * Connects the game's PlatformServices calls to an in-app billing helper. setUpBilling must run
 * first: it reads the store backend name from game.conf.json, builds helper parameters for that
 * store, creates iabHelper and starts setup with a SetupListener. That listener sets setupDone and
 * starts the inventory query, whose listener fills adsRemoved, stageBoughtMap and
 * inventoryQueried. Purchases started by showMessage end in PurchaseListener, which updates the
 * same package-private fields. The activity must forward its results through handleActivityResult.
 */
package de.tellerel;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter.OutputType;

import de.qx.tellerel.savegame.Settings;
import de.qx.tellerel.screen.stage.StageId;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AndroidBillingManager implements PlatformServices {

    /**
     * Character-masked, run-length encoded text that buildLicenseKey turns into the key given to
     * the Google Play backend; nothing else reads it.
     */
    private String encodedKey = "\u0930\u094c\u0933\u0948\u0930\u0943\u0930\u0948\u0930\u096b\u0930\u0940\u0930\u094f\u0930\u0943\u0930\u0966\u0930\u096a\u0930\u0970\u0930\u0969\u0930\u096a\u0930\u0968\u0930\u0946\u0930\u0928\u0930\u0976\u0930\u093c\u0930\u0943\u0930\u0940\u0930\u0950\u0930\u0944\u0930\u0947\u0933\u0940\u0930\u094e\u0930\u0942\u0930\u0940\u0930\u0950\u0930\u0929\u0930\u0940\u0930\u094c\u0933\u0948\u0930\u0943\u0930\u0942\u0930\u0966\u0930\u094a\u0930\u0942\u0930\u0940\u0930\u0950\u0930\u0944\u0930\u0940\u0930\u0970\u0930\u096d\u0930\u0920\u0930\u0927\u0933\u0951\u0930\u096e\u0930\u0963\u0930\u097b\u0930\u0977\u0930\u0942\u0930\u0967\u0930\u0976\u0930\u094b\u0930\u0950\u0930\u093e\u0930\u0963\u0930\u0928\u0930\u096a\u0930\u0978\u0930\u0942\u0930\u0962\u0930\u095b\u0930\u0968\u0930\u0920\u0930\u094e\u0930\u096c\u0930\u0945\u0930\u0940\u0930\u0970\u0930\u0946\u0930\u092c\u0930\u0947\u0930\u094e\u0930\u0970\u0930\u0945\u0930\u0977\u0930\u0979\u0930\u0943\u0930\u09a6\u0930\u0960\u0930\u0927\u0930\u0958\u0930\u0969\u0930\u096b\u0930\u0978\u0930\u094f\u0930\u0973\u0930\u096a\u0930\u0964\u0930\u093c\u0930\u096c\u0930\u094f\u0930\u0924\u0930\u0948\u0930\u0965\u0930\u0960\u0930\u09a6\u0930\u0955\u0930\u0942\u0930\u094d\u0930\u0948\u0930\u092f\u0930\u094f\u0930\u0966\u0930\u092c\u0930\u0960\u0930\u094b\u0930\u094a\u0930\u0928\u0930\u0952\u0930\u0975\u0930\u096a\u0930\u0957\u0930\u096e\u0930\u0973\u0930\u0966\u0930\u093c\u0930\u0956\u0930\u0954\u0930\u093c\u0930\u096d\u0930\u0975\u0930\u097b\u0930\u0962\u0930\u0968\u0930\u096f\u0930\u0952\u0930\u096a\u0930\u096c\u0930\u0959\u0930\u0977\u0930\u0976\u0930\u094b\u0930\u093c\u0930\u0949\u0930\u0951\u0930\u0977\u0930\u0949\u0930\u0974\u0930\u0949\u0930\u0967\u0930\u0959\u0930\u0920\u0930\u093c\u0930\u0966\u0930\u0969\u0930\u0956\u0930\u0964\u0930\u09a6\u0930\u093e\u0930\u0963\u0930\u092d\u0930\u093e\u0930\u096b\u0930\u0947\u0930\u0958\u0930\u0952\u0930\u0958\u0930\u0940\u0930\u0958\u0930\u094b\u0930\u0975\u0930\u0978\u0930\u0925\u0930\u0964\u0930\u0947\u0930\u0972\u0930\u096f\u0930\u0977\u0930\u0928\u0930\u0946\u0930\u096e\u0930\u0960\u0930\u0955\u0930\u092d\u0930\u0924\u0930\u0927\u0930\u0974\u0930\u0965\u0930\u0956\u0930\u0929\u0930\u0964\u0930\u096c\u0930\u0928\u0930\u096b\u0930\u09a6\u0930\u0920\u0930\u0954\u0930\u0977\u0930\u0920\u0930\u0974\u0930\u096c\u0930\u093e\u0930\u094e\u0930\u0964\u0930\u0928\u0930\u0950\u0930\u094e\u0930\u0955\u0930\u094b\u0930\u0942\u0930\u0952\u0930\u096e\u0930\u0949\u0930\u0960\u0930\u0942\u0930\u0970\u0930\u0969\u0930\u0953\u0930\u0945\u0930\u0974\u0930\u0971\u0930\u0949\u0930\u0967\u0930\u0920\u0930\u0954\u0930\u095b\u0930\u0940\u0930\u0959\u0930\u0928\u0930\u0975\u0930\u0948\u0930\u096d\u0930\u0971\u0930\u0954\u0930\u096e\u0930\u0920\u0930\u094c\u0930\u0971\u0930\u096e\u0930\u0948\u0930\u0920\u0930\u0978\u0930\u097b\u0930\u0979\u0930\u094b\u0930\u0954\u0930\u096d\u0930\u0962\u0930\u0963\u0930\u0967\u0930\u0925\u0930\u0977\u0930\u094f\u0930\u094a\u0930\u094b\u0930\u096a\u0930\u0946\u0930\u096f\u0930\u0972\u0930\u094d\u0930\u0952\u0930\u0947\u0930\u0970\u0930\u0971\u0930\u0970\u0930\u0947\u0930\u0942\u0930\u0971\u0930\u0966\u0930\u092c\u0930\u095b\u0930\u0928\u0930\u096d\u0930\u0940\u0930\u0947\u0930\u094b\u0930\u0954\u0930\u0928\u0930\u0925\u0930\u094d\u0930\u0951\u0930\u0945\u0930\u096d\u0930\u0979\u0930\u0955\u0930\u092d\u0930\u0957\u0930\u0962\u0930\u0975\u0930\u0944\u0930\u096b\u0930\u0940\u0930\u094a\u0930\u0925\u0930\u095b\u0930\u0949\u0930\u0920\u0930\u0947\u0930\u0956\u0930\u0946\u0930\u0945\u0930\u0944\u0930\u092c\u0930\u0955\u0930\u0925\u0930\u0945\u0930\u093e\u0930\u0929\u0930\u0978\u0930\u0940\u0930\u0945\u0930\u094e\u0930\u0973\u0930\u093e\u0930\u096c\u0930\u0966\u0930\u0965\u0930\u0954\u0930\u0947\u0930\u0929\u0930\u094b\u0930\u0959\u0930\u0951\u0930\u0965\u0930\u0972\u0933\u0951\u0930\u0920\u0930\u095b\u0930\u0920\u0930\u0979\u0930\u093c\u0933\u0949\u0930\u094d\u0930\u0947\u0930\u0956\u0930\u096d\u0930\u093e\u0930\u0952\u0930\u096c\u0930\u0971\u0930\u0972\u0930\u0963\u0930\u0944\u0930\u0929\u0930\u093c\u0930\u0945\u0930\u0942\u0930\u0929\u0930\u0973\u0930\u0965\u0930\u093e\u0930\u092d\u0930\u0954\u0930\u0972\u0930\u0950\u0930\u094a\u0930\u0950\u0930\u0959\u0930\u0979\u0930\u0951\u0930\u0970\u0930\u0927\u0930\u096b\u0930\u0944\u0930\u096f\u0930\u0972\u0930\u0949\u0930\u0970\u0930\u0924\u0930\u0968\u0930\u092c\u0930\u097b\u0930\u0947\u0930\u0964\u0930\u095b\u0930\u094d\u0930\u0924\u0930\u0964\u0930\u0942\u0930\u0944\u0930\u0950\u0933\u0971\u0930\u0956\u0930\u0970\u0930\u0958\u0930\u0954\u0930\u0950\u0930\u0948\u0930\u0945\u0930\u0940\u0930\u0950\u0930\u0940\u0930\u0943";

    /**
     * symbolsFrom and symbolsTo are parallel arrays of equal length. After run-length decoding,
     * each symbolsFrom[i] is replaced by symbolsTo[i], which lets the encoded text carry digits,
     * '+' and '/' without clashing with its numeric run counts.
     */
    private String[] symbolsFrom = new String[] {"!", ".", "§", "$", "%", "&", "?", "(", ")", "=", ",", "-"};
    private String[] symbolsTo   = new String[] {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "+", "/"};
    
    
    /**
     * Null until setUpBilling runs; every method that calls it, except dispose, assumes that call
     * has already happened.
     */
    c.a.a.j iabHelper;
    /**
     * Set only by SetupListener after a successful setup; showMessage refuses to start a purchase
     * while it is false.
     */
    boolean setupDone;
    /**
     * Rewritten by InventoryListener from the verified inventory, set true by PurchaseListener,
     * and reported through isOnline.
     */
    boolean adsRemoved;
    /**
     * Only STAGE_TWO is ever written; isStageBought treats stages without an entry as not bought.
     */
    ArrayMap<StageId, Boolean> stageBoughtMap;
    /**
     * Becomes true only at the end of a successful inventory query; reported through isRated.
     */
    boolean inventoryQueried;
    Activity activity;
    c.a.a.a.b.j inventoryListener;
    private c.a.a.a.b.h purchaseListener;
    c.a.a.a.b.f consumeListener;
    final TellerelGame host;

    public AndroidBillingManager(Activity activity, TellerelGame host) {
        this.activity = activity;
        this.host = host;
        this.stageBoughtMap = new ArrayMap<>();
    }

    @Override
    public void showMessage(String message) {
        // The message argument is used as the sku to buy, and nothing is shown to the user here.
        Log.d("AndroidBillingManager", "Buy button clicked; launching purchase flow for sku " + message);
        if (!setupDone) {
            Log.e("AndroidBillingManager", "Billing Error: Billing Setup is not completed yet");
            return;
        }
        // The developer payload is the sku length times 23, as decimal text, which is the same
        // rule verifyPurchase checks; for example sku "stage_two" (9 chars) gives "207".
        String payload = Integer.toString(message.length() * 23);
        iabHelper.a(activity, message, 10001, purchaseListener, payload);
    }

    @Override
    public boolean isSignedIn() {
        // True whenever the app runs as an Android application, whatever any sign-in state may be.
        return Gdx.app.getType() == ApplicationType.Android;
    }

    /**
     * Must be called before any purchase or query; calling it again replaces the listeners and the
     * helper. The listeners are created first so that SetupListener and the later callbacks find
     * them on this object.
     */
    public void setUpBilling() {
        inventoryListener = new InventoryListener(this);
        purchaseListener = new PurchaseListener(this);
        consumeListener = new ConsumeListener(this);
        Log.d("AndroidBillingManager", "Creating IAB helper...");
        // A fresh Json reader loads Settings from the internal asset game.conf.json; if that
        // fails, the method throws before any helper is created.
        Settings settings = new Json(OutputType.json).fromJson(Settings.class,
                Gdx.files.internal("game.conf.json"));
        String iabBackend = settings.getIabBackend();
        c.a.a.b.b_2.a(true);
        // Each branch below fills parameters for one store. An iabBackend that matches none of the
        // names, including null, leaves the parameters without any store-specific settings.
        c.a.a.an parameters = new c.a.a.an();
        if ("google".equals(iabBackend)) {
            Log.d("AndroidBillingManager", ".. using google backend");
            Map<String, String> keysMap = new HashMap<String, String>();
            // The decoded key is used twice: in the store-key map and in the store-specific object
            // built on the next lines.
            String publicKey = buildLicenseKey();
            keysMap.put("com.google.play", publicKey);
            parameters.a(keysMap);
            parameters.a(new c.a.a.a_2[]{new c.a.a.a.i(activity, publicKey)});
            parameters.a(new String[]{"com.google.play"});
            parameters.b("com.google.play");
            parameters.a(2);
        }
        else if ("fortumo".equals(iabBackend)) {
            Log.d("AndroidBillingManager", ".. using fortumo backend");
            parameters.a(new c.a.a.a_2[]{new c.a.a.a.h(activity)});
            parameters.a(new String[]{"com.fortumo.billing"});
            parameters.b("com.fortumo.billing");
            parameters.a(1);
        }
        else if ("amazon".equals(iabBackend)) {
            Log.d("AndroidBillingManager", ".. using amazon backend");
            parameters.a(new c.a.a.a_2[]{new c.a.a.a.a_2(activity)});
            parameters.a(new String[]{"com.amazon.apps"});
            parameters.b("com.amazon.apps");
            parameters.a(2);
        }
        else if ("yandex".equals(iabBackend)) {
            Log.d("AndroidBillingManager", ".. using yandex backend");
            Map<String, String> keysMap = new HashMap<String, String>();
            String yandexKey = "YANDEX_PUBLIC_KEY_PLACEHOLDER";
            keysMap.put("com.yandex.store", yandexKey);
            parameters.a(keysMap);
            parameters.a(new String[]{"com.yandex.store"});
            parameters.b("com.yandex.store");
            parameters.a(2);
        }
        else if ("slideme".equals(iabBackend)) {
            Log.d("AndroidBillingManager", ".. using slideme backend");

            Map<String, String> keysMap = new HashMap<String, String>();
            String publicKey = "SLIDEME_PUBLIC_KEY_PLACEHOLDER";
            keysMap.put("SlideME", publicKey);
            parameters.a(keysMap);
            parameters.a(new String[]{"SlideME"});
            parameters.b("SlideME");
            parameters.a(2);
        }
        // The helper is built from the collected parameters and setup starts with a SetupListener
        // bound to this manager; setupDone stays false until that listener sees success.
        iabHelper = new c.a.a.j(activity, parameters.a());
        
        iabHelper.a(new SetupListener(this));
    }

    @Override
    public boolean isOnline() {
        // Returns adsRemoved, not any network state.
        return adsRemoved;
    }

    @Override
    public boolean isStageBought(StageId stage) {
        // ArrayMap.get gives null for stages never recorded; this is mapped to false instead of
        // being unboxed.
        Boolean result = stageBoughtMap.get(stage);
        return result == null ? false : result;
    }

    @Override
    public boolean isRated() {
        // Returns inventoryQueried, which is true only after an inventory query has succeeded.
        return inventoryQueried;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the activity result to the helper and returns its answer; iabHelper is null until
        // setUpBilling has run.
        return iabHelper.a(requestCode, resultCode, data);
    }

    public void dispose() {
        // The null check lets dispose run even when setUpBilling was never called.
        if (iabHelper != null) iabHelper.c();
    }

    boolean verifyPurchase(c.a.a.a.b.m purchase) {
        // Only when the helper's provider is "com.google.play" is the payload compared; every
        // other backend accepts the purchase as it is.
        String myProvider = iabHelper.a();
        if (!"com.google.play".equals(myProvider))
        {
            return true;
        }
        // only the Google Play store checks the developer payload
        String devPayload = purchase.d();
        String sku = purchase.c();
        // A null or empty payload fails. Otherwise the payload must equal the sku length times 23,
        // mirroring showMessage; for sku "ad_removal" (10 chars) that is "230".
        if (devPayload == null || devPayload.length() == 0) return false;
        return devPayload.equals(Integer.toString(sku.length() * 23));
    }

    /**
     * Rebuilds the key in three passes. Each char of encodedKey is XORed with 0x0901, the result
     * is read as pairs of a decimal count and one symbol, and finally the symbols in symbolsFrom
     * are mapped to digits, '+' and '/'.
     */
    private String buildLicenseKey() {
        int i = 0;
        char[] chars = encodedKey.toCharArray();
        for (i = 0; i < chars.length; i++) {
            chars[i] ^= 0x0901;
        }
        String decoded = String.valueOf(chars);
        StringBuffer buffer = new StringBuffer();

        // run-length decoding: a count followed by the symbol to repeat
        Pattern p = Pattern.compile("[0-9]+|[a-zA-Z\\!\\.\\§\\$\\%\\&\\?\\(\\)\\=\\,\\-]");
        Matcher m = p.matcher(decoded);
        int next;
        // Each outer match must be a count, because parseInt throws on a letter or symbol, so the
        // decoded text must strictly alternate count and symbol. After the inner find moves to the
        // symbol, that symbol is appended count times: "3a" appends "aaa", and a count of 0
        // appends nothing. A count at the very end with no symbol after it makes m.group() throw.
        while (m.find()) {
            next = Integer.parseInt(m.group());
            m.find();
            while(next-- != 0)
            {
                String nextChar = m.group();
                buffer.append(nextChar);
            }
        }

        String result = buffer.toString();
        // Substitution runs only after all counts have been parsed, so the digits it produces
        // never act as run lengths. It goes in array order over the whole string.
        for (i = 0; i < symbolsTo.length; i++) {
            result = result.replace(symbolsFrom[i], symbolsTo[i]);
        }
        return result;
    }

    final void showAlert(String message) {
        // AlertRunnable builds and shows the dialog on the libGDX application thread, so billing
        // callbacks can call this from any thread.
        Gdx.app.postRunnable(new AlertRunnable(this, message));
    }



}
