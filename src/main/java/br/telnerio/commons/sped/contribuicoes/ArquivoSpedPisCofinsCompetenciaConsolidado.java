/*
 * Writes a consolidated PIS/COFINS file by adding records for blocks 0, F, M, P and 1, in that
 * order, through the inherited addRegistro. Every record is read from the model the instance was
 * built with. Within a block, each parent record is added immediately before its children, so
 * nesting is carried only by the order of the calls. Each block that is written ends with a
 * closing record built from the model's line count for that block plus one. Block P is written
 * only when the company's parameters enable it.
 */
package br.telnerio.commons.sped.contribuicoes;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.sped.contribuicoes.bloco0.Registro0001Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.bloco0.Registro0140;
import br.telnerio.commons.sped.contribuicoes.bloco0.Registro0990Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.bloco1.Registro1001;
import br.telnerio.commons.sped.contribuicoes.bloco1.Registro1990Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.blocof.RegistroF001;
import br.telnerio.commons.sped.contribuicoes.blocof.RegistroF010;
import br.telnerio.commons.sped.contribuicoes.blocof.RegistroF990;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM001;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM100;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM110;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM210;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM220;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM400;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM500;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM510;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM610;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM620;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM800;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM990;
import br.telnerio.commons.sped.contribuicoes.blocop.RegistroP001;
import br.telnerio.commons.sped.contribuicoes.blocop.RegistroP010;
import br.telnerio.commons.sped.contribuicoes.blocop.RegistroP100;
import br.telnerio.commons.sped.contribuicoes.blocop.RegistroP990;

public class ArquivoSpedPisCofinsCompetenciaConsolidado extends ArquivoSpedPisCofins {

	public ArquivoSpedPisCofinsCompetenciaConsolidado(GeradorPisCofinsModel model) {
		super(model);
	}

	/**
	 * The five calls run in this sequence, and each block's records are added before the next
	 * block starts, so moving a call moves that whole block relative to the others.
	 */
	@Override
	public void escreveRegistros() throws UnicoMensagemUsuarioException {
		// Modelo de Leiaute do Bloco 0 consolidado
		this.gerarLayoutBloco0();

		// Modelo de Leiaute do Bloco F consolidado
		this.gerarLayoutBlocoF();

		// Modelo de Leiaute do Bloco M consolidado
		this.gerarLayoutBlocoM();

		// Modelo de Leiaute do Bloco P consolidado
		this.gerarLayoutBlocoP();

		// Modelo de Leiaute do Bloco 1 consolidado
		this.gerarLayoutBloco1();
	}

	private void gerarLayoutBloco0() throws UnicoMensagemUsuarioException {
		this.addRegistro(this.getModel().getRegistro0000());
		// The block 0 opening record is always built with true, unlike the other blocks, whose
		// flag comes from an isBloco...ContemInformacoes check.
		this.addRegistro(new Registro0001Contribuicoes(true));
		this.addRegistro(this.getModel().getRegistro0100());
		this.addRegistro(this.getModel().getRegistro0110());
		this.addRegistro(this.getModel().getRegistro0111());
		// Each 0140 is added directly followed by its own 0145, so each pair stays adjacent in the
		// order the model's list returns them.
		for (Registro0140 registro : this.getModel().getRegistro0140ListaOrdenada()) {
			this.addRegistro(registro);
			this.addRegistro(registro.getRegistro0145());
		}
		this.addRegistro(this.getModel().getRegistros0500().values());
		// The count is read only after all block 0 records have been added; for example, if the
		// model reports 41, the closing record is built with 42.
		this.addRegistro(new Registro0990Contribuicoes(this.getModel().getNumeroLinhasBloco0() + 1));
	}

	private void gerarLayoutBlocoF() throws UnicoMensagemUsuarioException {
		// The opening record is always added with the flag. When the flag is false, no F010 or
		// child records are added, but F990 is still added below, so the block is never absent.
		this.addRegistro(new RegistroF001(this.isBlocoFContemInformacoes()));
		if (this.isBlocoFContemInformacoes()) {
			// Each F010 is followed by all of its own child records before the next F010 starts.
			for (RegistroF010 registro : this.getModel().getRegistroF010().values()) {
				this.addRegistro(registro);
				this.addRegistro(registro.getRegistroF150());
				this.addRegistro(registro.getListaRegistroF120());
				this.addRegistro(registro.getListaRegistroF130());
				this.addRegistro(registro.getRegistroF550().values());
				this.addRegistro(registro.getRegistroF560().values());
				this.addRegistro(registro.getRegistroF600().values());
				this.addRegistro(registro.getRegistroF700());
				this.addRegistro(registro.getRegistroF800());
			}
		}
		// The count is read after the block's records have been added, and the closing record gets
		// that count plus one.
		this.addRegistro(new RegistroF990(this.getModel().getNumeroLinhasBlocoF() + 1));
	}

	private void gerarLayoutBlocoM() throws UnicoMensagemUsuarioException {
		this.addRegistro(new RegistroM001(this.isBlocoMContemInformacoes()));

		// Each M100 is followed by its M105 values, then by each of its M110 records, each
		// followed in turn by its own M115 values.
		for (RegistroM100 reg : this.getModel().getRegistroM100()) {
			this.addRegistro(reg);
			this.addRegistro(reg.getRegistroM105().values());

			for (RegistroM110 m110 : reg.getRegistrosM110()) {
				this.addRegistro(m110);
				this.addRegistro(m110.getRegistrosM115().values());
			}
		}

		// When M200 is null, the whole M200 to M225 group is skipped. Inside it, the M205 map,
		// each M211 and each M220 list are checked for null separately before use.
		if (this.getModel().getRegistroM200() != null) {
			this.addRegistro(this.getModel().getRegistroM200());
			if (this.getModel().getRegistroM200().getRegistroM205() != null) {
				this.addRegistro(this.getModel().getRegistroM200().getRegistroM205().values());
			}
			for (RegistroM210 reg : this.getModel().getRegistroM200().getRegistroM210().values()) {
				this.addRegistro(reg);
				if (reg.getM211() != null) {
					this.addRegistro(reg.getM211());
				}
				this.addRegistro(reg.getRegistroM215());
				if (reg.getRegistroM220() != null) {
					for (RegistroM220 registroM220 : reg.getRegistroM220()) {
						this.addRegistro(registroM220);
						this.addRegistro(registroM220.getRegistroM225());
					}
				}
			}
		}

		// M350 is added once, between the M200 group and the M400 loop, whether or not the M200
		// group was written.
		this.addRegistro(this.getModel().getRegistroM350());
		for (RegistroM400 reg : this.getModel().getRegistroM400()) {
			this.addRegistro(reg);
			this.addRegistro(reg.getRegistroM410().values());
		}

		for (RegistroM500 reg : this.getModel().getRegistroM500()) {
			this.addRegistro(reg);
			this.addRegistro(reg.getRegistroM505().values());
			for (RegistroM510 registroM510 : reg.getRegistrosM510()) {
				this.addRegistro(registroM510);
				this.addRegistro(registroM510.getRegistrosM515().values());
			}
		}

		// The M600 group follows the same layout as the M200 group: the M600 record, then M605,
		// then each M610 with M611, M615 and its M620/M625 pairs.
		if (this.getModel().getRegistroM600() != null) {
			this.addRegistro(this.getModel().getRegistroM600());
			if (this.getModel().getRegistroM600().getRegistroM605() != null) {
				this.addRegistro(this.getModel().getRegistroM600().getRegistroM605().values());
			}

			for (RegistroM610 reg : this.getModel().getRegistroM600().getRegistroM610().values()) {
				this.addRegistro(reg);
				if (reg.getM611() != null) {
					this.addRegistro(reg.getM611());
				}
				this.addRegistro(reg.getRegistroM615());
				for (RegistroM620 registroM620 : reg.getRegistroM620()) {
					this.addRegistro(registroM620);
					this.addRegistro(registroM620.getRegistroM625());
				}
			}
		}
		// Each M800 is followed by its M810 values.
		for (RegistroM800 reg : this.getModel().getRegistroM800()) {
			this.addRegistro(reg);
			this.addRegistro(reg.getRegistroM810().values());
		}
		// The closing value is the model's block M count plus one, read after every M record
		// above.
		this.addRegistro(new RegistroM990(this.getModel().getNumeroLinhasBlocoM() + 1));
	}

	private void gerarLayoutBlocoP() throws UnicoMensagemUsuarioException {
		// When this parameter is off, nothing is added for block P at all, not even P001 or P990.
		if (this.getModel().getEmpresa().getParametroSpedPisCofins().isGeraBlocoP()) {
			this.addRegistro(new RegistroP001(this.isBlocoPContemInformacoes()));
			for (RegistroP010 registro : this.getModel().getRegistrosP010().values()) {
				this.addRegistro(registro);
				// P100 records are nested under their P010, and each one is followed by its own
				// P110 records.
				for (RegistroP100 registroP100 : registro.getRegistrosP100().values()) {
					this.addRegistro(registroP100);
					this.addRegistro(registroP100.getRegistrosP110());
				}
			}
			// P200 records are added after all P010 groups and are not nested under any of them.
			this.addRegistro(this.getModel().getRegistrosP200().values());
			this.addRegistro(new RegistroP990(this.getModel().getNumeroLinhasBlocoP() + 1));
		}
	}

	private void gerarLayoutBloco1() throws UnicoMensagemUsuarioException {
		// Block 1 is always written. Single records and map values are added in a fixed order, and
		// the block ends with 1990.
		this.addRegistro(new Registro1001(this.isBloco1ContemInformacoes()));
		this.addRegistro(this.getModel().getRegistros1010().values());
		this.addRegistro(this.getModel().getRegistro1050());
		this.addRegistro(this.getModel().getRegistro1100());
		this.addRegistro(this.getModel().getRegistro1300().values());
		this.addRegistro(this.getModel().getRegistro1500());
		this.addRegistro(this.getModel().getRegistro1700().values());
		this.addRegistro(this.getModel().getRegistros1900().values());
		// As in the other blocks, the closing record gets the model's block 1 count plus one, read
		// after the block's other records have been added.
		this.addRegistro(new Registro1990Contribuicoes(this.getModel().getNumeroLinhasBloco1() + 1));
	}

}
