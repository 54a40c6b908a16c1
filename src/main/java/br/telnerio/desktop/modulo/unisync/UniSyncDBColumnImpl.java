/*
 * Immutable pair of a column name and a type that implements UniSyncDBColumn; toString joins the
 * two with a fixed text between them.
 */
package br.telnerio.desktop.modulo.unisync;

class UniSyncDBColumnImpl implements UniSyncDBColumn {

	private final String name, type;

	public UniSyncDBColumnImpl(String name, String type) {
		super();
		this.name = name;
		this.type = type;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getType() {
		return type;
	}

	@Override
	public String toString() {
		return new StringBuilder()
			.append(name)
			.append(unnamed.Textos.texto(""))
			.append(type)
			.toString();
	}

}
