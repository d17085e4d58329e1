// Stand-in for Vault's Permission service, which CreeperWarning looks up but does not call.
package net.milkbowl.vault.permission;

public abstract class Permission {
}
