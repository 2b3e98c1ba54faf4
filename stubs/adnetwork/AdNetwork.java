// Stand-in for the ad networks behind the tt, ks, gdt and adx SDK stand-ins: an inventory that the
// host fills per SDK and unit. A load takes the next ad put in for that unit, with the price the
// network bid for it, or answers the SDK's no-fill error.
package adnetwork;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

public final class AdNetwork {
    public interface LoadListener {
        void onError(int code, String message);

        void onAdLoad(Object ad, int ecpm);
    }

    private static final Map<String, Deque<Object[]>> inventory = new HashMap<>();

    public static void putAd(String sdk, String unitId, Object ad, int ecpm) {
        inventory.computeIfAbsent(sdk + "/" + unitId, key -> new ArrayDeque<>()).add(new Object[]{ad, ecpm});
    }

    public static void load(String sdk, String unitId, int noFillCode, LoadListener listener) {
        Deque<Object[]> ads = inventory.get(sdk + "/" + unitId);
        Object[] fill = ads == null ? null : ads.poll();
        if (fill == null) {
            listener.onError(noFillCode, "no ad for unit " + unitId);
        } else {
            listener.onAdLoad(fill[0], (Integer) fill[1]);
        }
    }
}
