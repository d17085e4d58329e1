// Stand-in for Vault's Economy service, which CreeperWarning names but does not call.
package net.milkbowl.vault.economy;

public interface Economy {
}
