/*
 * Builds a bn message from the bytes kept in com.umeng.analytics.h storage plus whatever this.a
 * holds, then either hands it to a y uploader or serializes it back into storage. a(q) passes an
 * item to this.a and then asks the report policy whether to send now. If the policy declines, the
 * message is stored once this.a.b() exceeds f_3. The inner class a keeps the report settings read
 * from the shared h instance and rebuilds its ReportPolicy.g on each query. The int setters change
 * latency, window, policy type and the encryption mode in g.
 */
package u.aly;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.ReportPolicy;

public final class k implements com.umeng.analytics.onlineconfig.c, p, w {
    private s a = null;
    private com.umeng.analytics.h b_7 = null;
    private aa c_4 = null;
    private ak d_3 = new ak();
    private a e = null;
    /**
     * Threshold used by d(). Once this.a.b() is above 10 and sending is declined, the message is
     * written to storage.
     */
    private int f_3 = 10;
    /**
     * Encryption mode read by f(). -1 defers to AnalyticsConfig.sEncrypt, and c(int) overwrites
     * it.
     */
    private int g;
    private Context h_2;

    public k(Context context) {
        this.h_2 = context;
        this.a = new s(context);
        this.c_4 = new aa(context);
        this.b_7 = com.umeng.analytics.h.a(context);
        // d_3 is seeded with the same stored value that the inner class copies into its f field.
        this.d_3.a(this.b_7.d());
        this.e = new a();
        this.g = this.b_7.d(-1);
    }

    @Override
    public void a() {
        // Without a passing bq.l check nothing is sent or stored; only a debug log is written when
        // br.a is set.
        if (bq.l(this.h_2)) {
            e();
        } else if (br.a) {
            br.c("MobclickAgent", "network is unavailable");
        }
    }

    @Override
    public void a(q item) {
        // A null item is not passed on but still runs the send decision. Since null is no bl, it
        // counts as a non-page record.
        if (item != null) {
            this.a.a(item);
        }
        a(item instanceof bl);
    }

    @Override
    public void b(q item) {
        this.a.a(item);
    }

    @Override
    public void b() {
        // Writes only when this.a.b() is positive. The built message already merges the bytes read
        // back from storage in a(int...).
        if (this.a.b() > 0) {
            try {
                byte[] data = b(a(new int[0]));
                if (data != null) {
                    this.b_7.a(data);
                }
            } catch (Throwable t) {
                // On OutOfMemoryError, b_7.g() is called, the same call a(int...) makes after a
                // failed build.
                if ((t instanceof OutOfMemoryError)) {
                    this.b_7.g();
                }
                if (t != null)
                    t.printStackTrace();
            }
        }
    }

    @Override
    public void c() {
        // Builds without timing data and lets a(bn) store it, encrypted or not depending on f().
        a(a(new int[0]));
    }

    private void a(boolean isPageRecord) {
        // Sending wins over storing. Storing happens only when sending is declined and d() holds.
        if (b(isPageRecord)) {
            e();
        } else if (d()) {
            b();
        }
    }

    private void d(int delay) {
        // The elapsed time since c_4.o() is capped before the int cast so it cannot wrap;
        // 3,000,000,000 ms becomes 2,147,483,647. A callback running a() is then handed to f.a
        // with the same delay.
        a(a(new int[]{delay, (int) Math.min(System.currentTimeMillis() - this.c_4.o(), Integer.MAX_VALUE)}));
        com.umeng.analytics.f.a(new com.umeng.analytics.g(){
            @Override
            public void a() {
                k.this.a();
            }
        }, delay);
    }

    private void a(bn message) {
        if (message != null) {
            d s = d.a(this.h_2);
            // s.a() runs before s.b() is copied into the message. s.d() runs only after a
            // successful store and is skipped when serialization returns null.
            s.a();
            message.a(s.b());
            byte[] data = b(message);
            if (data != null) {
                // f() picks c.b or c.a to wrap the serialized bytes with the app key. The
                // wrapper's c() output is what gets stored.
                byte[] bufferToStore = (f() ? c.b(this.h_2, AnalyticsConfig.getAppkey(this.h_2), data)
                        : c.a(this.h_2, AnalyticsConfig.getAppkey(this.h_2), data)).c();
                com.umeng.analytics.h config = com.umeng.analytics.h.a(this.h_2);
                config.g();
                config.b(bufferToStore);
                s.d();
            }
        }
    }

    protected bn a(int... delay) {
        try {
            // Without an app key nothing is built and the stored bytes are left untouched.
            if (TextUtils.isEmpty(AnalyticsConfig.getAppkey(this.h_2))) {
                br.b("MobclickAgent", "Appkey is missing ,Please check AndroidManifest.xml");
                return null;
            }
            boolean hasContent = false;
            byte[] bufferEntry = com.umeng.analytics.h.a(this.h_2).f();
            bn msg = null;
            if (bufferEntry != null) {
                msg = a(bufferEntry);
            }
            // Returns null only when storage held nothing parsable and this.a.b() is 0. Otherwise
            // a fresh bn replaces missing or unparsable stored data.
            if ((msg != null) || (this.a.b() != 0)) {
                if (msg == null) {
                    msg = new bn();
                }
            } else {
                return null;
            }

            // this.a.a receives the message. The return value of d_3.a later replaces msg, so
            // callers must use what this method returns.
            this.a.a(msg);
            // Debug-only warning when msg.B() holds and no bl in msg.z() has a positive p().
            if (br.a && msg.B()) {
                for (bl pr : msg.z()) {
                    if (pr.p() > 0) {
                        hasContent = true;
                    }
                }
                if (!hasContent) {
                    br.e("MobclickAgent", "missing Activities or PageViews");
                }
            }
            msg = this.d_3.a(this.h_2, msg);
            // Only the two-element form from d(int) adds timing. delay[0] is divided by 1000, so
            // 5000 becomes 5, and delay[1] is passed unchanged.
            if ((delay != null) && (delay.length == 2)) {
                aq me = new aq();
                me.a(new bd(delay[0] / 1000, delay[1]));
                msg.a(me);
            }
            return msg;
        } catch (Exception e) {
            // Any failure calls h.g() and returns null, the same result callers get for nothing to
            // report.
            br.b("MobclickAgent", "Fail to construct message ...", e);
            com.umeng.analytics.h.a(this.h_2).g();
        }return null;
    }

    /**
     * Returns null for null or unparsable data; parse errors are printed, not thrown.
     */
    private bn a(byte[] data) {
        bn msg = null;
        if (data != null)
            try {
                bn parsed = new bn();
                ck d = new ck();
                d.a(parsed, data);
                msg = parsed;
            } catch (Exception e) {
                e.printStackTrace();
            }
        return msg;
    }

    /**
     * Returns null for null input or a serializer failure, and callers skip storing in that case.
     */
    private byte[] b(bn msg) {
        byte[] bufferToStore = null;
        if (msg != null) {
            try {
                cq serializer = new cq();
                bufferToStore = serializer.a(msg);
                if (br.a) {
                    br.c("MobclickAgent", msg.toString());
                }
            } catch (Exception e) {
                br.b("MobclickAgent", "Fail to serialize log ...", e);
            }
        }
        return bufferToStore;
    }

    private boolean b(boolean isPageRecord) {
        if (!bq.l(this.h_2)) {
            if (br.a) {
                br.c("MobclickAgent", "network is unavailable");
            }
            return false;
        }

        // Otherwise the current report policy decides
        if ((this.c_4.f()) || ((br.a) && (bq.w(this.h_2))))
            return true;

        // The inner class refreshes its policy in c() first, so values set through the setters
        // apply to this decision.
        return this.e.c().a(isPageRecord);
    }

    private boolean d() {
        return this.a.b() > this.f_3;
    }

    private void e() {
        try {
            // When c_4.f() holds, an am built from c_4.n() is added before building, so it is part
            // of the upload.
            if (this.c_4.f()) {
                this.a.a(new am(this.c_4.n()));
            }

            // If b_7.h() holds, y starts without a message from here. Otherwise a message is built
            // and sent with the encryption choice from f(). d_3.c() sets y.b(true) on both paths.
            if (this.b_7.h()) {
                y up = new y(this.h_2, this.c_4);
                up.a(this);
                if (this.d_3.c()) {
                    up.b(true);
                }
                up.a();
            } else {
                bn msg = a(new int[0]);
                if (msg == null) {
                    br.a("MobclickAgent", "No data to report");
                } else {
                    y up = new y(this.h_2, this.c_4);
                    up.a(this);
                    if (this.d_3.c()) {
                        up.b(true);
                    }
                    up.a(msg);
                    up.a(f());
                    up.a();
                }
            }
        } catch (Throwable t) {
            if ((t instanceof OutOfMemoryError)) {
            }
            if (t != null)
                t.printStackTrace();
        }
    }

    /**
     * -1 uses AnalyticsConfig.sEncrypt and 1 encrypts. 0, 2, 3 and any other value give false.
     */
    private boolean f() {
        int policy = this.g;

        boolean shouldEncrypt = false;
        // -1 falls back to the global AnalyticsConfig setting
        switch (policy) {
            case -1:
                shouldEncrypt = AnalyticsConfig.sEncrypt;
                break;
            case 0:
                shouldEncrypt = false;
                break;
            case 1:
                shouldEncrypt = true;
                break;
            case 2:
                shouldEncrypt = false;
                break;
            case 3:
                shouldEncrypt = false;
        }
        return shouldEncrypt;
    }

    /**
     * Called by the inner class when it picks ReportPolicy.b. The report type is forwarded as the
     * delay to d(int).
     */
    private void e(int delay) {
        d(delay);
    }

    @Override
    public void a(int type, long interval) {
        // Stores type and interval as h and i in the inner class. interval keeps its value only if
        // it fits an int.
        this.e.a(type, (int) interval);
    }

    @Override
    public void a(int latency) {
        // Only 0 to 3 are accepted; other values change neither d_3 nor the inner class.
        if ((latency < 0) || (latency > 3))
            return;
        this.d_3.a(latency);
        this.e.b(latency);
    }

    @Override
    public void b(int window) {
        // Non-positive windows are ignored, and positive ones are capped at 1,800,000 by the inner
        // class's c(int).
        if (window > 0)
            this.e.a(window);
    }

    @Override
    public void c(int mode) {
        // Any int is stored; values outside -1 to 3 make f() return false.
        this.g = mode;
    }

    /**
     * Chooses the report policy from the stored report settings.
     */
    public class a {
        /**
         * 1,296,000,000 ms, that is 15 days, the same threshold b() writes literally.
         */
        private final long b_7 = 1296000000L;
        /**
         * Upper bound that c(int) applies to the latent window.
         */
        private final int c_4 = 1800000;
        private final int d = 10000;
        private int f;
        private ReportPolicy.g e;
        private int g;
        private int h;
        private int i;
        private boolean j = false;

        public a() {
            this.f = k.this.b_7.d();
            int latentWindow = k.this.b_7.e();
            // The stored window comes first, then AnalyticsConfig.sLatentWindow, then 10000. For
            // example, a stored 2,000,000 is capped to 1,800,000.
            if (latentWindow > 0) {
                this.g = c(latentWindow);
            } else {
                if (AnalyticsConfig.sLatentWindow > 0)
                    this.g = c(AnalyticsConfig.sLatentWindow);
                else {
                    this.g = 10000;
                }
            }
            // Expects b_7.c() to return at least two values: the policy type and its parameter.
            int[] policyConfig = k.this.b_7.c();
            this.h = policyConfig[0];
            this.i = policyConfig[1];
        }

        protected void a() {
            // A positive f keeps a ReportPolicy.a built from c_4 and d_3. It is reused while its
            // a() returns true and rebuilt otherwise.
            if (this.f > 0) {
                boolean canReuse = ((this.e instanceof ReportPolicy.a)) && (this.e.a());
                if (!canReuse)
                    this.e = new ReportPolicy.a(k.this.c_4, k.this.d_3);
            } else {
                boolean canReuse = (this.e instanceof ReportPolicy.b) && (this.e.a());
                if (!canReuse) {
                    // When b() holds, a ReportPolicy.b is built from the window and channel, and
                    // the same type is passed through e(int) to d(int). Otherwise the stored type
                    // and parameter pick the policy.
                    if (b()) {
                        String channel = c.a(k.this.h_2);
                        int reportType = com.umeng.analytics.b.a(this.g, channel);
                        this.e = new ReportPolicy.b(reportType);
                        k.this.e(reportType);
                    } else {
                        this.e = b(this.h, this.i);
                    }
                }
            }
            this.j = false;
        }

        protected boolean b() {
            // True only with b_7.h() false, c_4.f() false and more than 1,296,000,000 ms since
            // c_4.o().
            return (!k.this.b_7.h()) && (!k.this.c_4.f()) && (System.currentTimeMillis() - k.this.c_4.o() > 1296000000L);
        }

        public ReportPolicy.g c() {
            // Refreshes before returning, so each send decision in k.b(boolean) sees the current
            // settings.
            a();
            return this.e;
        }

        private ReportPolicy.g b(int reportPolicy, int cfgValue) {
            ReportPolicy.g p = null;
            // Types 0, 1, 4, 5 and 6 map to their own classes. 2, 3 and unknown types fall back to
            // ReportPolicy.c, and only type 6 uses cfgValue.
            switch (reportPolicy) {
                case 0:
                    p = new ReportPolicy.g();
                    break;
                case 1:
                    p = new ReportPolicy.c();
                    break;
                case 4:
                    p = new ReportPolicy.f(k.this.c_4);
                    break;
                case 5:
                    p = new ReportPolicy.h(k.this.h_2);
                    break;
                case 6:
                    p = new ReportPolicy.d(k.this.c_4, cfgValue);
                    break;
                default:
                    p = new ReportPolicy.c();
            }
            return p;
        }

        private int c(int latentWindow) {
            // Caps only from above, so zero or negative values pass through unchanged.
            if (latentWindow > 1800000)
                latentWindow = 1800000;
            return latentWindow;
        }

        protected void d() {
            // Sets j, which a() clears on every refresh.
            this.j = true;
        }

        /**
         * Each setter stores its value and then sets j through d().
         */
        public void a(int latentWindow) {
            this.g = c(latentWindow);
            d();
        }

        public void b(int sendCount) {
            this.f = sendCount;
            d();
        }

        public void a(int type, int param) {
            this.h = type;
            this.i = param;
            d();
        }
    }
}
