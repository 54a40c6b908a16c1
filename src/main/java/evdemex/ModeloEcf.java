/*
 * Lists the printer models, each with a numeric id, an ICMS agreement (null where none applies)
 * and a Windows-only flag. Every lookup scans values() in declaration order, so ids must stay
 * unique for get to find the right model.
 */
package evdemex;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.commons.domain.pojo.enuns.pafecf.ConvenioIcmsEcf;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

// Modelos de ECF que o PDV sabe acionar, com o convênio ICMS de cada um
public enum ModeloEcf implements AbstractEnum<Integer> {

	/**
	 * No agreement, so getModeloPorConvenio(null) returns this together with NFCE, DEBUG and
	 * DEBUG_COM_LICENCA.
	 */
	SEM_IMPRESSORA(0, null, false),
	NCR(1, ConvenioIcmsEcf.MFD_85_01, true),
	SWEDA(2, ConvenioIcmsEcf.MFD_85_01, false),
	BEMATECH(3, ConvenioIcmsEcf.MFD_85_01, false),
	DATAREGIS(4, ConvenioIcmsEcf.MFD_85_01, true),
	EPSON(5, ConvenioIcmsEcf.MFD_85_01, false),
	URANO(6, ConvenioIcmsEcf.MFD_85_01, true),
	PERTO(7, ConvenioIcmsEcf.MFD_85_01, true),
	TELLEVIA(8, ConvenioIcmsEcf.MFD_85_01, true),
	TELLEVIA_FRAMEWORK(9, ConvenioIcmsEcf.MFD_85_01, false),
	TELLEVIA_MATRICIAL(10, ConvenioIcmsEcf.MATRICIAL_156_94, true),
	BEMATECH_MATRICIAL(11, ConvenioIcmsEcf.MATRICIAL_156_94, true),
	YANCO_MATRICIAL(12, ConvenioIcmsEcf.MATRICIAL_156_94, true),
	ZPM(13, ConvenioIcmsEcf.MFD_85_01, true),
	TERMOPRINTER(14, ConvenioIcmsEcf.MFD_85_01, true),
	MECAF_OEM_MATRICIAL(15, ConvenioIcmsEcf.MATRICIAL_156_94, true),
	SWEDA_MATRICIAL(16, ConvenioIcmsEcf.MATRICIAL_156_94, true),
	ELGIN_DLL(17, ConvenioIcmsEcf.MFD_85_01, true),
	BEMATECH_CV0909(18, ConvenioIcmsEcf.MFD_BLINDADA_09_09, false),
	EPSON_CV0909(19, ConvenioIcmsEcf.MFD_BLINDADA_09_09, false),
	TELLEVIA_FRAMEWORK_CV0909(20, ConvenioIcmsEcf.MFD_BLINDADA_09_09, false),
	NFCE(21, null, false),
	/**
	 * Ids 98 and 99 stay out of getModelos unless debug is true, whatever the platform.
	 */
	DEBUG(98, null, false),
	DEBUG_COM_LICENCA(99, null, false);

	private final Integer id;
	private final String descricao;
	private final ConvenioIcmsEcf convenio;
	// O acionamento usa DLL: só há no Windows
	private final boolean somenteWindows;

	private ModeloEcf(Integer id, ConvenioIcmsEcf convenio, boolean somenteWindows) {
		this.id = id;
		this.convenio = convenio;
		this.somenteWindows = somenteWindows;
		this.descricao = XorStringDecoderA.decode("");
	}

	/**
	 * Linear scan; get(21) gives NFCE and an unknown id such as 50 gives null, which callers must
	 * check.
	 */
	public static ModeloEcf get(int id) {
		for (ModeloEcf modelo : values()) {
			if (modelo.id == id) {
				return modelo;
			}
		}
		return null;
	}

	// Modelos que a máquina pode usar; os de depuração só em modo debug
	public static List<ModeloEcf> getModelos(boolean windows, boolean debug) {
		// With windows false and debug false, only the nine models whose flag is false stay (ids
		// 0, 2, 3, 5, 9, 18, 19, 20, 21); with windows true all twenty-two non-debug models stay.
		List<ModeloEcf> modelos = new ArrayList<>();
		for (ModeloEcf modelo : values()) {
			if (modelo == DEBUG || modelo == DEBUG_COM_LICENCA) {
				if (debug) {
					modelos.add(modelo);
				}
			} else if (windows || !modelo.somenteWindows) {
				modelos.add(modelo);
			}
		}
		return modelos;
	}

	public static List<ModeloEcf> getModeloPorConvenio(ConvenioIcmsEcf convenio) {
		List<ModeloEcf> modelos = new ArrayList<>();
		for (ModeloEcf modelo : values()) {
			// Compared with ==, so only the same instance matches; MATRICIAL_156_94 yields ids 10,
			// 11, 12, 15 and 16 in declaration order.
			if (modelo.convenio == convenio) {
				modelos.add(modelo);
			}
		}
		return modelos;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
