/*
 * Implements the t6_2 operations for one message kind by working on the value accessor.c returns
 * for each object. Merging, sizing, comparing, hashing and the g step all go through accessor.
 * extensionSchema is also consulted when its c check on messageInfo returned true at construction,
 * and b creates a new instance from messageInfo.
 */
package app.cast.internal;

public final class MessageSchema implements t6_2 {
    public final e7_2 accessor;
    public final boolean useLiteRuntime;
    public final b5_2 extensionSchema;
    public final i6_2 messageInfo;

    @Override
    public final Object b() {
        // A j5_2 info builds the instance itself through o(); any other info goes through its c()
        // result, cast to h5_2.
        i6_2 info = this.messageInfo;
        if (info instanceof j5_2) {
            return ((j5_2) info).o();
        }
        return ((h5_2) info.c()).f();
    }

    @Override
    public final void i(Object obj, Object obj2) {
        e7_2 accessor = this.accessor;
        Class cls = v6_2.a;
        // Combines the values of both objects with accessor.d and writes the result into obj.
        accessor.f(obj, accessor.d(accessor.c(obj), accessor.c(obj2)));
        if (this.useLiteRuntime) {
            this.extensionSchema.a(obj2);
            throw null;
        }
    }

    public MessageSchema(e7_2 accessor, b5_2 extensionSchema, i6_2 messageInfo) {
        this.accessor = accessor;
        // Fixed at construction; later calls read this flag instead of asking extensionSchema
        // again.
        this.useLiteRuntime = extensionSchema.c(messageInfo);
        this.extensionSchema = extensionSchema;
        this.messageInfo = messageInfo;
    }

    @Override
    public final int a(Object obj) {
        e7_2 accessor = this.accessor;
        int size = accessor.b(accessor.c(obj));
        if (this.useLiteRuntime) {
            this.extensionSchema.a(obj);
            throw null;
        }
        return size;
    }

    @Override
    public final boolean d(Object obj, Object obj2) {
        e7_2 accessor = this.accessor;
        // Equality rests only on the values accessor.c returns, compared with equals.
        if (!accessor.c(obj).equals(accessor.c(obj2))) {
            return false;
        }
        if (this.useLiteRuntime) {
            this.extensionSchema.a(obj);
            this.extensionSchema.a(obj2);
            throw null;
        }
        return true;
    }

    @Override
    public final int e(Object obj) {
        int hashCode = this.accessor.c(obj).hashCode();
        if (this.useLiteRuntime) {
            this.extensionSchema.a(obj);
            throw null;
        }
        return hashCode;
    }

    @Override
    public final void f(Object obj, r7_2 target) {
        this.extensionSchema.a(obj);
        throw null;
    }

    @Override
    public final void g(Object obj) {
        // Runs accessor.e before extensionSchema.b on the same object.
        this.accessor.e(obj);
        this.extensionSchema.b(obj);
    }

    @Override
    public final boolean h(Object obj) {
        this.extensionSchema.a(obj);
        throw null;
    }
}
