/*
 * Message whose constructors both pass n2_2.q() to h5_2, ignoring any argument.
 */
package app.cast.internal;

public final class DefaultMessage extends h5_2 implements j6_2 {
    public DefaultMessage() {
        super(n2_2.q());
    }

    public DefaultMessage(r4.x_2 unused) {
        super(n2_2.q());
    }
}
