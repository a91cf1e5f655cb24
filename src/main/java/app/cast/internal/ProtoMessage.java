/*
 * Message class with one default instance, created and registered through j5_2.h when the class
 * loads. l answers runtime requests by index, returning that instance, a fresh instance or
 * descriptor objects.
 */
package app.cast.internal;

public final class ProtoMessage extends j5_2 implements j6_2 {
    private static final ProtoMessage DEFAULT_INSTANCE;
    private int bitField0_;
    private int bitField1_;
    private int primaryKind_;
    private boolean primaryFlag_;
    private boolean secondaryFlag_;
    private int secondaryKind_;
    private int extraValue_;

    static {
        ProtoMessage protoMessage = new ProtoMessage();
        DEFAULT_INSTANCE = protoMessage;
        j5_2.h(ProtoMessage.class, protoMessage);
    }

    public static ProtoMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    // Answers the runtime's request selected by the index.
    @Override
    public final Object l(int i, Object obj, Object obj2) {
        // Shifts the index to start at zero. For example, i = 1 gives 0 and returns the byte 1,
        // and i = 4 gives 3 and returns a new message.
        int methodIndex = i - 1;
        if (methodIndex != 0) {
            if (methodIndex == 2) {
                return new s6_2(DEFAULT_INSTANCE, "", new Object[]{"", "", "", z6.a_2.w, "", "", "", z6.a_2.t, ""});
            }
            if (methodIndex == 3) {
                return new ProtoMessage();
            }
            if (methodIndex == 4) {
                return new q1_2(6);
            }
            if (methodIndex == 5) {
                return DEFAULT_INSTANCE;
            }
            // A shifted index of 1, a negative one or one above 5 returns null.
            return null;
        }
        return (byte) 1;
    }
}
