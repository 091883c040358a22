/*
 * Keeps a table that maps the SZ_Typ constants PRTMSG and ADD to the switch labels 1 and 2, filled
 * once when the class loads. It also provides hooks for the IncrementalChange runtime. The
 * constructor that takes an argument array accepts a single key hash and throws
 * InstantReloadException for any other key. access$super routes a method key by its hash code to
 * private wrappers that call the Object implementations, and rethrow$ passes any throwable on
 * unchanged.
 */
package at.solsavio.add;

import at.solsavio.define.SZ_Detail;

import com.android.tools.fd.runtime.IncrementalChange;
import com.android.tools.fd.runtime.InstantReloadException;

public class SZ$1 {
    /**
     * Volatile, so a value written by one thread is visible to others; no code here reads it.
     */
    public static transient volatile IncrementalChange $change;
    // maps SZ_Typ ordinals to the case labels used by switch statements over SZ_Typ
    public static final int[] $SwitchMap$at$solsavio$define$SZ_Detail$SZ_Typ = new int[SZ_Detail.SZ_Typ.values().length];

    static {
        try {
            // Each entry has its own catch, so if a constant is missing from the SZ_Typ loaded at
            // runtime, only that entry is skipped; for example, without ADD, PRTMSG still maps to
            // 1.
            $SwitchMap$at$solsavio$define$SZ_Detail$SZ_Typ[SZ_Detail.SZ_Typ.PRTMSG.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$at$solsavio$define$SZ_Detail$SZ_Typ[SZ_Detail.SZ_Typ.ADD.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
    }

    SZ$1(Object[] args, InstantReloadException reloadException) {
        // args[0] must be a String; anything else fails with ClassCastException.
        String constructorKey = (String)args[0];
        switch(constructorKey.hashCode()) {
            // The key is matched by hash code alone, so any string with this hash passes, and
            // nothing else is done.
            case -1968665286:
                return;
            default:
                throw new InstantReloadException(String.format("String switch could not find \'%s\' with hashcode %s in %s", constructorKey, constructorKey.hashCode(), "at/solsavio/add/SZ$1"));
        }
    }

    // dispatches a super call chosen by the hash code of the method key
    public static Object access$super(SZ$1 target, String methodKey, Object... args) {
        try {
            Object result;
            switch (methodKey.hashCode()) {
                case -2128160755:
                    result = target.super$toString();
                    break;
                case -1600833221:
                    // Casting to Number accepts any numeric box; for example, an Integer 500
                    // becomes a timeout of 500L.
                    target.super$wait(((Number) args[0]).longValue(), ((Number) args[1]).intValue());
                    result = null;
                    break;
                case -1554832987:
                    target.super$finalize();
                    result = null;
                    break;
                case -1166127280:
                    target.super$notify();
                    result = null;
                    break;
                case -1021472056:
                    target.super$wait(((Number) args[0]).longValue());
                    result = null;
                    break;
                case -712101345:
                    target.super$notifyAll();
                    result = null;
                    break;
                case 201261558:
                    result = target.super$getClass();
                    break;
                case 244142972:
                    target.super$wait();
                    result = null;
                    break;
                case 1403628309: {
                    int hashCode = target.super$hashCode();
                    // Primitive results are boxed so they fit the Object return type.
                    result = new Integer(hashCode);
                    break;
                }
                case 1814730534: {
                    boolean equals = target.super$equals(args[0]);
                    result = new Boolean(equals);
                    break;
                }
                case 2025021518:
                    result = target.super$clone();
                    break;
                default:
                    throw new InstantReloadException(String.format("String switch could not find \'%s\' with hashcode %s in %s", methodKey, methodKey.hashCode(), "at/solsavio/add/SZ$1"));
            }
            return result;
        } catch (Throwable undeclared) {
            // This also catches the InstantReloadException from the default branch, which rethrow$
            // passes on unchanged.
            throw rethrow$(undeclared);
        }
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable propagates whether it is
        // checked or not. The declared return type lets callers write the call as a throw
        // statement.
        throw (T) thrown;
    }

    private String super$toString() {
        // Each wrapper uses super to reach the Object implementation directly.
        return super.toString();
    }

    private void super$wait(long timeout, int nanos) throws InterruptedException {
        super.wait(timeout, nanos);
    }

    private void super$finalize() throws Throwable {
        super.finalize();
    }

    private void super$notify() {
        super.notify();
    }

    private void super$wait(long timeout) throws InterruptedException {
        super.wait(timeout);
    }

    private void super$notifyAll() {
        super.notifyAll();
    }

    private Class super$getClass() {
        return super.getClass();
    }

    private void super$wait() throws InterruptedException {
        super.wait();
    }

    private int super$hashCode() {
        return super.hashCode();
    }

    private boolean super$equals(Object other) {
        return super.equals(other);
    }

    private Object super$clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
