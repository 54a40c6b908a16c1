/*
 * Read-only view of a database column: its name and its type.
 */
package br.telnerio.desktop.modulo.unisync;

public interface UniSyncDBColumn {

	public String getName();

	public String getType();
}
