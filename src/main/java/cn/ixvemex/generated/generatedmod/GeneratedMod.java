/*
 * Declares a deprecated, memberless final class that cannot be instantiated.
 */
package cn.ixvemex.generated.generatedmod;

@Deprecated
public final class GeneratedMod {
    private GeneratedMod() {
    }
}
