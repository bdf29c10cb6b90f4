// Stand-in for the Tapsell ad SDK (ir.tapsell.sdk), which no registry serves: the obfuscated base class that the
// project's ad-state holders ir.tapsell.sdk.advertiser.f.b, c and d extend; they use nothing from it.
package ir.tapsell.sdk.advertiser.f;

public abstract class a {
}
