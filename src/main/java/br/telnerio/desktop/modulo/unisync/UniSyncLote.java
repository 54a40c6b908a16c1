/*
 * Holds a batch of change items together with its origin branch, and converts it to and from XML
 * through one shared XStream instance. The static block configures that instance once, at class
 * load. It first denies every type, then allows null, primitives, the batch and item classes,
 * String, Long, ArrayList, and any subtype of UniSyncAcao and Date. It then maps class and field
 * names to XML names. Both conversion methods rely on this setup, so reading XML that names any
 * other type is rejected.
 */
package br.telnerio.desktop.modulo.unisync;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.util.ArrayList;
import java.util.Date;

import java.util.List;

public class UniSyncLote {

	private static XStream XS = new XStream(new DomDriver(unnamed.Textos.texto("")));

	static {
		// NONE must come first, because it clears earlier permissions before the allowances below
		// are added.
		XS.addPermission(NoTypePermission.NONE);
		XS.addPermission(NullPermission.NULL);
		XS.addPermission(PrimitiveTypePermission.PRIMITIVES);
		XS.allowTypes(new Class[] { UniSyncLote.class, UniSyncItem.class, String.class, Long.class, ArrayList.class });
		XS.allowTypeHierarchy(UniSyncAcao.class);
		XS.allowTypeHierarchy(Date.class);

		XS.alias(unnamed.Textos.texto(""), UniSyncLote.class);

		XS.aliasField(unnamed.Textos.texto(""), UniSyncLote.class, unnamed.Textos.texto(""));

		XS.alias(unnamed.Textos.texto(""), UniSyncItem.class);
		XS.aliasField(unnamed.Textos.texto(""), UniSyncItem.class, unnamed.Textos.texto(""));
		XS.aliasField(unnamed.Textos.texto(""), UniSyncItem.class, unnamed.Textos.texto(""));
		XS.aliasField(unnamed.Textos.texto(""), UniSyncItem.class, unnamed.Textos.texto(""));
		XS.aliasField(unnamed.Textos.texto(""), UniSyncItem.class, unnamed.Textos.texto(""));
	}

	/** Converte o lote em XML */
	public static String objetoParaXml(UniSyncLote task) {
		return XS.toXML(task);
	}

	public static UniSyncLote xmlParaObjeto(String xml) {
		return (UniSyncLote) XS.fromXML(xml);
	}

	private List<UniSyncItem> lista;

	private Long filialDeOrigem;

	public UniSyncLote() {
		super();
	}

	public List<UniSyncItem> getLista() {
		return lista;
	}

	public void setLista(List<UniSyncItem> lista) {
		this.lista = lista;
	}

	public Long getFilialDeOrigem() {
		return filialDeOrigem;
	}

	public void setFilialDeOrigem(Long filialDeOrigem) {
		this.filialDeOrigem = filialDeOrigem;
	}

}
