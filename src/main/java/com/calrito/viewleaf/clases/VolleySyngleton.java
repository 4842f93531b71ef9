/*
 * Callers fetch the shared instance and add Volley requests to its single queue. getRequestQueue
 * hands out that same queue for cancelling or for direct use.
 */
package com.calrito.viewleaf.clases;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue for the whole app, built on the application context. A new queue is
 * made only when the application context changes (a new process, or a new test application).
 */
public class VolleySyngleton {

    private static VolleySyngleton intanciaVolley;
    private final Context contexto;
    private final RequestQueue request;

    private VolleySyngleton(Context context) {
        contexto = context.getApplicationContext();
        request = Volley.newRequestQueue(contexto);
    }

    public static synchronized VolleySyngleton getVolleySyngleton(Context context) {
        // The old queue is stopped before it is replaced so its dispatcher threads do not keep
        // running. synchronized stops two threads from building two queues at once.
        if (intanciaVolley == null || intanciaVolley.contexto != context.getApplicationContext()) {
            if (intanciaVolley != null) {
                intanciaVolley.request.stop();
            }
            intanciaVolley = new VolleySyngleton(context);
        }
        return intanciaVolley;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        this.request.add(request);
    }

    public RequestQueue getRequestQueue() {
        return request;
    }
}
