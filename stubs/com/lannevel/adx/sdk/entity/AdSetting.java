// Stand-in for the ADX SDK's settings entity (not this library's code), read with Gson from the
// settings JSON: per slot its average and lowest cpm, multi-target cache size, waterfall, bidding
// report ranges and error report rules.
package com.lannevel.adx.sdk.entity;

import java.util.List;

public final class AdSetting {
    public Data data;

    public static final class Data {
        public long other_slot_id;
        public List<As> as;

        public static final class As {
            public long id;
            public double avg_cpm;
            public int lowest_cpm;
            public int cache_size;
            public Wf wf;
            public List<Bdr> bdr;
            public List<Ermr> ermr;

            public static final class Wf {
                public List<Bso> bso;

                /** One waterfall entry: the source (id), its unit id (si), valid minutes (vt), "fs" for full-screen (vat). */
                public static final class Bso {
                    private String id;
                    private String si;
                    private int vt;
                    private String vat;

                    public String getId() {
                        return id;
                    }

                    public String getSi() {
                        return si;
                    }

                    public int getVt() {
                        return vt;
                    }

                    public String getVat() {
                        return vat;
                    }
                }
            }

            /** A source's bidding report switch: the source swap percent and the cpm ranges. */
            public static final class Bdr {
                public String source;
                private double swe;
                private List<Bxs> bxs;

                public double getSwe() {
                    return swe;
                }

                public List<Bxs> getBxs() {
                    return bxs;
                }

                public static final class Bxs {
                    private double mincpm;
                    private double maxcpm;
                    private double fxs;
                    private double xs;

                    public double getMincpm() {
                        return mincpm;
                    }

                    public double getMaxcpm() {
                        return maxcpm;
                    }

                    public double getFxs() {
                        return fxs;
                    }

                    public double getXs() {
                        return xs;
                    }
                }
            }

            /** A source's error report rule: the codes to report and the messages to leave out. */
            public static final class Ermr {
                public String source;
                private List<String> er_cd;
                private List<String> er_ms;

                public List<String> getEr_cd() {
                    return er_cd;
                }

                public List<String> getEr_ms() {
                    return er_ms;
                }
            }
        }
    }
}
