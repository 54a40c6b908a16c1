/*
 * Writes a SPED Fiscal text file one record at a time into a temporary file. gerarArquivo walks
 * the blocks in a fixed order (0, B, C, D, E, G, H, K, 1, 9), reading the records from the shared
 * GeradorSpedFiscalModel. Each record goes through addRegistro, which filters it, collects its
 * validation errors, counts it in the model and appends its layout to a lazily opened stream. Each
 * block-closing record and all of block 9 are built from those running counts, so every write must
 * go through addRegistro and must happen before the closing records. A subclass supplies block C,
 * and getFileClosed must be called after generation to close the stream and get the file.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.sped.contribuicoes.bloco0.Registro0205;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0001;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0150;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0200;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0300;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0990;
import br.telnerio.commons.sped.fiscal.bloco1.Registro1001;
import br.telnerio.commons.sped.fiscal.bloco1.Registro1100;
import br.telnerio.commons.sped.fiscal.bloco1.Registro1105;
import br.telnerio.commons.sped.fiscal.bloco1.Registro1601;
import br.telnerio.commons.sped.fiscal.bloco1.Registro1700;
import br.telnerio.commons.sped.fiscal.bloco1.Registro1900;
import br.telnerio.commons.sped.fiscal.bloco1.Registro1910;
import br.telnerio.commons.sped.fiscal.bloco1.Registro1921;
import br.telnerio.commons.sped.fiscal.bloco1.Registro1990;
import br.telnerio.commons.sped.fiscal.bloco9.Registro9001;
import br.telnerio.commons.sped.fiscal.bloco9.Registro9900;
import br.telnerio.commons.sped.fiscal.bloco9.Registro9990;
import br.telnerio.commons.sped.fiscal.bloco9.Registro9999;
import br.telnerio.commons.sped.fiscal.blocob.RegistroB001;
import br.telnerio.commons.sped.fiscal.blocob.RegistroB020;
import br.telnerio.commons.sped.fiscal.blocob.RegistroB025;
import br.telnerio.commons.sped.fiscal.blocob.RegistroB030;
import br.telnerio.commons.sped.fiscal.blocob.RegistroB035;
import br.telnerio.commons.sped.fiscal.blocob.RegistroB500;
import br.telnerio.commons.sped.fiscal.blocob.RegistroB510;
import br.telnerio.commons.sped.fiscal.blocob.RegistroB990;
import br.telnerio.commons.sped.fiscal.blocod.RegistroD001;
import br.telnerio.commons.sped.fiscal.blocod.RegistroD100;
import br.telnerio.commons.sped.fiscal.blocod.RegistroD195;
import br.telnerio.commons.sped.fiscal.blocod.RegistroD500;
import br.telnerio.commons.sped.fiscal.blocod.RegistroD700;
import br.telnerio.commons.sped.fiscal.blocod.RegistroD990;
import br.telnerio.commons.sped.fiscal.blocoe.RegistroE001;
import br.telnerio.commons.sped.fiscal.blocoe.RegistroE111;
import br.telnerio.commons.sped.fiscal.blocoe.RegistroE116;
import br.telnerio.commons.sped.fiscal.blocoe.RegistroE200;
import br.telnerio.commons.sped.fiscal.blocoe.RegistroE220;
import br.telnerio.commons.sped.fiscal.blocoe.RegistroE250;
import br.telnerio.commons.sped.fiscal.blocoe.RegistroE300;
import br.telnerio.commons.sped.fiscal.blocoe.RegistroE311;
import br.telnerio.commons.sped.fiscal.blocoe.RegistroE500;
import br.telnerio.commons.sped.fiscal.blocoe.RegistroE510;
import br.telnerio.commons.sped.fiscal.blocoe.RegistroE530;
import br.telnerio.commons.sped.fiscal.blocoe.RegistroE990;
import br.telnerio.commons.sped.fiscal.blocog.RegistroG001;
import br.telnerio.commons.sped.fiscal.blocog.RegistroG125;
import br.telnerio.commons.sped.fiscal.blocog.RegistroG130;
import br.telnerio.commons.sped.fiscal.blocog.RegistroG990;
import br.telnerio.commons.sped.fiscal.blocoh.RegistroH001;
import br.telnerio.commons.sped.fiscal.blocoh.RegistroH005;
import br.telnerio.commons.sped.fiscal.blocoh.RegistroH010;
import br.telnerio.commons.sped.fiscal.blocoh.RegistroH990;
import br.telnerio.commons.sped.fiscal.blocok.RegistroK001;
import br.telnerio.commons.sped.fiscal.blocok.RegistroK010;
import br.telnerio.commons.sped.fiscal.blocok.RegistroK210;
import br.telnerio.commons.sped.fiscal.blocok.RegistroK215;
import br.telnerio.commons.sped.fiscal.blocok.RegistroK230;
import br.telnerio.commons.sped.fiscal.blocok.RegistroK235;
import br.telnerio.commons.sped.fiscal.blocok.RegistroK250;
import br.telnerio.commons.sped.fiscal.blocok.RegistroK255;
import br.telnerio.commons.sped.fiscal.blocok.RegistroK260;
import br.telnerio.commons.sped.fiscal.blocok.RegistroK265;
import br.telnerio.commons.sped.fiscal.blocok.RegistroK270;
import br.telnerio.commons.sped.fiscal.blocok.RegistroK275;
import br.telnerio.commons.sped.fiscal.blocok.RegistroK990;
import br.telnerio.commons.sped.fiscal.interfaces.InterfaceSituacaoDocumentoFiscal;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Holds one output file per instance; the stream and file are created on first use and are never
 * reset, so an instance generates a single file.
 */
public abstract class ArquivoSpedFiscal extends AbstractRemota {
	/**
	 * Opened on the first write and kept open until getFileClosed; a later write to the closed
	 * stream fails with an IOException, which is wrapped.
	 */
	private FileOutputStream fs;
	private File file;
	/**
	 * Shared with subclasses and callers: it supplies the records and receives both the line
	 * counts and the validation exceptions produced while writing.
	 */
	private final GeradorSpedFiscalModel model;

	public ArquivoSpedFiscal(GeradorSpedFiscalModel modelo) {
		this.model = modelo;
	}

	/**
	 * The block order here is the order of the lines in the file, and the block 9 totals depend on
	 * every earlier block having been counted first.
	 */
	public void gerarArquivo() throws UnicoMensagemUsuarioException {
		gerarLayoutBloco0();
		gerarLayoutBlocoB();
		gerarLayoutBlocoC(); // metodo definido pela subClasse
		gerarLayoutBlocoD();
		gerarLayoutBlocoE();
		gerarLayoutBlocoG();
		gerarLayoutBlocoH();
		gerarLayoutBlocoK();
		gerarLayoutBloco1();
		gerarLayoutBloco9();
	}

	protected void gerarLayoutBloco0() throws UnicoMensagemUsuarioException {
		addRegistro(getModel().getRegistro0000());
		// The opening record of block 0 is always created with true, unlike blocks B, D, G, H, K
		// and 1, which derive their flag from the model.
		addRegistro(new Registro0001(true));
		addRegistro(getModel().getRegistro0002());
		addRegistro(getModel().getRegistro0005());
		addRegistro(getModel().getRegistro0015().values());
		addRegistro(getModel().getRegistro0100());
		// addRegistro already skips a null entry, but the null check below is still needed before
		// its alterations are read.
		for(Registro0150 registro : getModel().getRegistros0150().values()) {
			addRegistro(registro);
			if(registro != null) {
				addRegistro(registro.getAlteracoes());
			}
		}
		addRegistro(getModel().getRegistros0190().values());
		// Each 0200 is followed by its own child records (alterations, technical sheet items,
		// packaging, traded codes), so those children stay grouped under their parent.
		for (Registro0200 registro : getModel().getRegistros0200().values()) {
			addRegistro(registro);
			if (registro != null) {
				for (Registro0205 registro1 : registro.getRegistrosAlteracao().values()) {
					addRegistro(registro1);
				}
				addRegistro(registro.getItensFichaTecnica());
				// Packaging and traded-code maps may be null and are skipped then; the alteration
				// map and the technical sheet list are used without a check, so they must not be
				// null.
				if (registro.getEmbalagens() != null) {
					addRegistro(registro.getEmbalagens().values());
				}
				if (registro.getCodigosComercializados() != null) {
					addRegistro(registro.getCodigosComercializados().values());
				}
			}
		}
		for(Registro0300 registro : getModel().getRegistros0300().values()) {
			addRegistro(registro);
			if (registro.getRegistro0305() != null) {
				addRegistro(registro.getRegistro0305());
			}
		}
		addRegistro(getModel().getRegistros0400().values());
		addRegistro(getModel().getRegistros0450().values());
		addRegistro(getModel().getRegistros0460().values());
		addRegistro(getModel().getRegistros0500().values());
		addRegistro(getModel().getRegistros0600().values());
		// The closing count is the model's block 0 line count at this point plus one for this
		// closing line, e.g. 57 counted lines give 58.
		addRegistro(new Registro0990(getModel().getLinhasBloco0() + 1));
	}

	private void gerarLayoutBlocoB() throws UnicoMensagemUsuarioException {
		// The whole block, including B001 and B990, is written only when the start date is on or
		// after 1 January 2019; with a null or earlier start date nothing from block B appears.
		if(getModel().getDataInicial()!=null&&getModel().getDataInicial().compareTo(DataHoraFactory.of(2019, 1, 1))>=0){
			addRegistro(new RegistroB001(isBlocoBContemInformacao()));
			if(!getModel().getRegistrosB020().isEmpty()){
				for(RegistroB020 b020:getModel().getRegistrosB020().values()){
					// A B020 that fails isRegistroValido is skipped together with its B025
					// children, since the continue comes before they are written.
					if (!isRegistroValido(b020)) continue;
					addRegistro(b020);
					for(RegistroB025 b025:b020.getRegistrosB025().values()){
						addRegistro(b025);
					}
				}
			}
			if(!getModel().getRegistrosB030().isEmpty()){
				for(RegistroB030 b030:getModel().getRegistrosB030().values()){
					addRegistro(b030);
					for(RegistroB035 b035:b030.getRegistrosB035().values()){
						addRegistro(b035);
					}
				}
			}
			addRegistro(getModel().getRegistrosB350().values());
			addRegistro(getModel().getRegistrosB420().values());
			addRegistro(getModel().getRegistrosB440().values());
			addRegistro(getModel().getRegistrosB460().values());
			addRegistro(getModel().getRegistrosB470());
			if(!getModel().getRegistrosB500().isEmpty()){
				for(RegistroB500 b500:getModel().getRegistrosB500().values()){
					addRegistro(b500);
					for(RegistroB510 b510:b500.getRegistrosB510().values()){
						addRegistro(b510);
					}
				}
			}
			// Counts only the block B lines written above, plus one for this line.
			addRegistro(new RegistroB990(getModel().getLinhasBlocoB() + 1));
		}
	}

	private void gerarLayoutBlocoD() throws UnicoMensagemUsuarioException {
		addRegistro(new RegistroD001(isBolocoDContemInformacoes()));
		List<RegistroD100> listaRegistroD100 = new ArrayList<>(getModel().getRegistrosD100().values());
		// Sorts a copy so the model's map stays in its own order; document numbers are compared as
		// longs.
		listaRegistroD100.sort((d1,d2)-> {
            long numeroDocumento1;
            long numeroDocumento2;
            try {
                // Long.parseLong throws NumberFormatException for null, empty, non-digit or
                // out-of-range text, so any such number sorts as 0; List.sort is stable, so
                // several of them keep their map order among themselves.
                numeroDocumento1 = Long.parseLong(d1.getNumeroDocumento());
            } catch (NumberFormatException e) {
                // não conseguiu converter
                numeroDocumento1 = 0;
            }
            try {
                numeroDocumento2 = Long.parseLong(d2.getNumeroDocumento());
            } catch (NumberFormatException e) {
                // não conseguiu converter
                numeroDocumento2 = 0;
            }
            return Util.compararObjetos(numeroDocumento1, numeroDocumento2);
        });
		for (RegistroD100 registroD100 : listaRegistroD100) {
			// documento deixado de fora vai com seus registros filhos
			if (!isRegistroValido(registroD100)) continue;
			addRegistro(registroD100);
			addRegistro(registroD100.getDifal());
			addRegistro(registroD100.getListaD130());
			addRegistro(registroD100.getCfopsD190().values());
			for(RegistroD195 registroD195 : registroD100.getMapD195().values()) {
				addRegistro(registroD195);
				addRegistro(registroD195.getRegistrosD197().values());
			}
		}
		// D500 and D700 are written in the map's own order without sorting; an invalid one is
		// dropped with its D590 or D730 children.
		for(RegistroD500 registroD500 : getModel().getRegistrosD500().values()) {
			if (!isRegistroValido(registroD500)) continue;
			addRegistro(registroD500);
			addRegistro(registroD500.getCfopsD590().values());
		}
		for(RegistroD700 registroD700 : getModel().getRegistrosD700().values()) {
			if (!isRegistroValido(registroD700)) continue;
			addRegistro(registroD700);
			addRegistro(registroD700.getCfopsD730().values());
		}
		addRegistro(new RegistroD990(getModel().getLinhasBlocoD() + 1));
	}
	
	/**
	 * E001 is always flagged true; the E110 children are read only when E110 exists, because the
	 * getters are called on it.
	 */
	private void gerarLayoutBlocoE() throws UnicoMensagemUsuarioException {
		addRegistro(new RegistroE001(true));
		addRegistro(getModel().getRegistroE100());
		addRegistro(getModel().getRegistroE110());
		if(getModel().getRegistroE110() != null) {
			for(RegistroE111 registro : getModel().getRegistroE110().getAjustes()) {
				addRegistro(registro);
				addRegistro(registro.getListaRegistroE113());
			}
			addRegistro(getModel().getRegistroE110().getInformacoesAdicionais());
			addRegistro(getModel().getRegistroE110().getInformacoesAdicionaisBeneficiosRS().values());
		}
		for(RegistroE116 registroE116 : getModel().getRegistrosE116()) {
			addRegistro(registroE116);		
		}
		for (RegistroE200 registroE200 : getModel().getRegistroE200().values()) {
			addRegistro(registroE200);
			addRegistro(registroE200.getRegistroE210());
			if(registroE200.getRegistroE210() != null) {
				for(RegistroE220 registroE220 : registroE200.getRegistroE210().getAjustes()) {
					addRegistro(registroE220);
				}
				for(RegistroE250 registroE250 : registroE200.getRegistroE210().getObrigacoes()) {
					addRegistro(registroE250);		
				}
			}
		}
		for (RegistroE300 registro : getModel().getRegistrosE300().values()) {
			addRegistro(registro);	
			// When both the previous and the new E310 are present, only the previous one and its
			// adjustments and payments are written; the new one is used only when the previous one
			// is null.
			if(registro.getRegistroE310Anterior() != null) {
				addRegistro(registro.getRegistroE310Anterior());
				for(RegistroE311 registro311 : registro.getRegistroE310Anterior().getAjustes()) {
					addRegistro(registro311);
					addRegistro(registro311.getDocumentos());
				}
				addRegistro(registro.getRegistroE310Anterior().getPagamentos());
			} else if(registro.getRegistroE310Novo() != null) {
				addRegistro(registro.getRegistroE310Novo());
				for(RegistroE311 registro311 : registro.getRegistroE310Novo().getAjustes()) {
					addRegistro(registro311);
					addRegistro(registro311.getDocumentos());
				}
				addRegistro(registro.getRegistroE310Novo().getPagamentos());
			}
		}
		for(RegistroE500 registroE500 : getModel().getRegistroE500().values()) {
			addRegistro(registroE500);
			for(RegistroE510 registroE510 : registroE500.getResumo().values()) {
				addRegistro(registroE510);
			}
			addRegistro(registroE500.getApuracao());
			// getApuracao is called without a null check, so every E500 in the model must carry an
			// apuracao.
			for(RegistroE530 registroE530 : registroE500.getApuracao().getAjustes()) {
				addRegistro(registroE530);
				addRegistro(registroE530.getListaE531());
			}
		}
		addRegistro(new RegistroE990(getModel().getLinhasBlocoE() + 1));
	}
	
	private void gerarLayoutBlocoG() throws UnicoMensagemUsuarioException {
		// The G001 flag is true exactly when G110 exists; without G110, no G125 or G130 records
		// are written and the block holds only G001 and G990.
		addRegistro(new RegistroG001(getModel().getRegistroG110() !=null ? true : false));
		if(getModel().getRegistroG110() != null) {
			addRegistro(getModel().getRegistroG110());
			for(RegistroG125 g125 : getModel().getRegistrosG125()) {
				addRegistro(g125);
				for(RegistroG130 g130 : g125.getDocumentosFiscais()) {
					addRegistro(g130);
					addRegistro(g130.getItens());
				}
			}
		}
		addRegistro(new RegistroG990(getModel().getLinhasBlocoG() + 1));
	}
	
	/**
	 * Runs between block B and block D; the implementation should write through addRegistro so
	 * block C lines enter the counts used by block 9.
	 */
	protected abstract void gerarLayoutBlocoC() throws  UnicoMensagemUsuarioException;
	
	/**
	 * Each H005 is followed by its H010 items, and each H010 by its detail records, keeping the
	 * nesting of the inventory.
	 */
	protected void gerarLayoutBlocoH() throws  UnicoMensagemUsuarioException {
		addRegistro(new RegistroH001(isBlocoHContemInformacao()));
		for (RegistroH005 h005 : getModel().getRegistrosH005()) {
			addRegistro(h005);
			for (RegistroH010 h010 : h005.getRegistrosH010().values()) {
				addRegistro(h010);
				addRegistro(h010.getDetalhes().values());
			}
		}
		addRegistro(new RegistroH990(getModel().getLinhasBlocoH() + 1));
	}
	
	protected void gerarLayoutBlocoK() throws  UnicoMensagemUsuarioException {
		// With a null start date or one before 1 January 2016, block K is omitted entirely,
		// including K001 and K990.
		if(getModel().getDataInicial()==null || getModel().getDataInicial().compareTo(DataHoraFactory.of(2016, 1, 1))<0){
			return;
		}
		// Example: a start date of March 2022 gives menorQue2023 true, so children are generated
		// for any block K type and no K010 is written.
		boolean menorQue2023 = getModel().getDataInicial().compareTo(DataHoraFactory.of(2023, 1, 1))<0;
		boolean isBlocoKContemInformacao = isBlocoKContemInformacao();
		// a partir de 2023 os registros filhos so sao gerados no bloco K completo
		boolean gerarRegistros = TipoBlocoK.COMPLETO.equals(getModel().getTipoBlocoK()) || menorQue2023;
		addRegistro(new RegistroK001(isBlocoKContemInformacao));
		// K010 is written only for periods from 2023 that have block K content; its value is the
		// model's block K type.
		if(isBlocoKContemInformacao && !menorQue2023) {
			RegistroK010 registroK010 = new RegistroK010(getModel().getTipoBlocoK());
			addRegistro(registroK010);
		}
		addRegistro(getModel().getRegistroK100());
		addRegistro(getModel().getRegistrosK200());
		for (RegistroK210 registroK210 : getModel().getRegistrosK210().values()) {
			addRegistro(registroK210);
			for (RegistroK215 registroK215 : registroK210.getRegistrosK215().values()) {
				addRegistro(registroK215);
			}
		}
		addRegistro(getModel().getRegistrosK220().values());
		for (RegistroK230 registroK230 : getModel().getRegistrosK230().values()) {
			addRegistro(registroK230);
			// Parent records K230, K250 and K270 are always written; only their children depend on
			// gerarRegistros, while K260 and its K265 children below are skipped as a whole.
			if(gerarRegistros){
				for (RegistroK235 registroK235 : registroK230.getRegistrosK235().values()) {
					addRegistro(registroK235);
				}
			}
		}
		for (RegistroK250 registroK250 : getModel().getRegistrosK250().values()) {
			addRegistro(registroK250);
			if(gerarRegistros){
				for (RegistroK255 registroK255 : registroK250.getRegistrosK255().values()) {
					addRegistro(registroK255);
				}	
			}
		}	
		if (gerarRegistros) {
			for (RegistroK260 registroK260 : getModel().getRegistrosK260().values()) {
				addRegistro(registroK260);
				for (RegistroK265 registroK265 : registroK260.getRegistrosK265().values()) {
					addRegistro(registroK265);
				}
			}
		}
		for (RegistroK270 registroK270Mis : getModel().getRegistrosK270().values()) {
			addRegistro(registroK270Mis);
			if(gerarRegistros){
				for (RegistroK275 registroK275 : registroK270Mis.getRegistrosK275().values()) {
					addRegistro(registroK275);
				}
		    }
		}
		addRegistro(getModel().getRegistrosK280().values());
		// Counts only lines that reached the file, so skipped children are not included.
		addRegistro(new RegistroK990(getModel().getLinhasBlocoK() + 1));
	}


	private void gerarLayoutBloco1() throws UnicoMensagemUsuarioException {
		addRegistro(new Registro1001(isBoloco1ContemInformacoes()));
		// Records 1010 are written only when the final date is on or after 1 July 2012;
		// getDataFinal is used without a null check here and in isBoloco1ContemInformacoes.
		if (getModel().getDataFinal().compareTo(DataHoraFactory.of(2012, 7, 1)) >= 0) {
			addRegistro(getModel().getRegistro1010());
		}
		
		for(Registro1100 registro1100 : getModel().getRegistros1100().values()) {
			addRegistro(registro1100);
			for(Registro1105 registro1105 : registro1100.getNotas()) {
				addRegistro(registro1105);
				addRegistro(registro1105.getNotasIndiretas());
			}
		}
		
		addRegistro(getModel().getRegistro1400().values());
		addRegistro(getModel().getRegistros1600().values());
		if(!getModel().getRegistros1601().isEmpty()){
			List<Registro1601> registros1601 = new ArrayList<>(getModel().getRegistros1601().values());
			// Sorted by institution code and then by intermediary code, using a copy so the
			// model's map is not reordered.
			registros1601.sort((r1,r2) -> Util.compararObjetos(r1.getCodigoInstituicao(),r2.
					getCodigoInstituicao(),r1.getCodigoIntermediador(),r2.getCodigoIntermediador()));
			addRegistro(registros1601);
		}
		for(Registro1700 registro : getModel().getRegistros1700().values()) {
			addRegistro(registro);
			addRegistro(registro.getRegistros1710().values());
		}
		for(Registro1900 registro1900 : getModel().getRegistros1900().values()) {
			addRegistro(registro1900);
			for(Registro1910 registro1910 : registro1900.getRegistros1910().values()) {
				addRegistro(registro1910);
				addRegistro(registro1910.getRegistro1920());
				// getRegistro1920 is dereferenced for every 1910, so each 1910 must carry a 1920.
				for(Registro1921 registro1921 : registro1910.getRegistro1920().getRegistros1921().values()) {
					addRegistro(registro1921);
					addRegistro(registro1921.getListaRegistro1923());
				}
				addRegistro(registro1910.getRegistro1920().getRegistros1926().values());
			}
		}
		addRegistro(new Registro1990(getModel().getLinhasBloco1() + 1));
	}

	/**
	 * Must run last: the 9900 records list the per-record line counts gathered from all earlier
	 * blocks.
	 */
	protected void gerarLayoutBloco9() throws UnicoMensagemUsuarioException {
		addRegistro(new Registro9001());
		// The count stored here is the map size taken before any of these three puts, plus three;
		// with 40 codes already counted it stores 43.
		getModel().getLinhasRegistros().put(XorStringDecoderB.decode(""), getModel().getLinhasRegistros().size() + 3);
		getModel().getLinhasRegistros().put(XorStringDecoderB.decode(""), 1);
		getModel().getLinhasRegistros().put(XorStringDecoderB.decode(""), 1);
		// One 9900 record is made per key, in the map's key order, each with that key's line
		// count.
		List<Registro9900> listaRegistro9900 = new ArrayList<>();
		for (String s : getModel().getLinhasRegistros().keySet()) {
			Registro9900 registro = new Registro9900();
			registro.setCodigoRegistro(s);
			registro.setNumeroLinhas(getModel().getLinhasRegistros().get(s));
			listaRegistro9900.add(registro);
		}
		addRegistro(listaRegistro9900);
		// The model's block 9 count at this point plus one, covering this line.
		addRegistro(new Registro9990(getModel().getLinhasBloco9() + 1));
		// The total line count of the file plus one for this final record, which is the last line
		// written.
		addRegistro(new Registro9999(model.getLinhasArquivo() + 1));
	}

	/**
	 * @return o {@link #model}
	 */
	public GeradorSpedFiscalModel getModel() {
		return model;
	}

	/**
	 * The collection itself must not be null, but it may contain null elements, because each
	 * element is filtered by the single-record addRegistro.
	 */
	protected void addRegistro(Collection<? extends RegistroSped> registro) throws UnicoMensagemUsuarioException {
		for (RegistroSped r : registro) {
			addRegistro(r);
		}
	}

	/**
	 * Lazily opens the stream on the temporary file, creating the file first if needed; an open
	 * failure is wrapped in UnicoMensagemUsuarioException.
	 */
	private FileOutputStream getFs() throws UnicoMensagemUsuarioException {
		if (this.fs == null) {
			try {
				this.fs = new FileOutputStream(getFile());
			} catch (IOException e) {

				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),e);
			}
		}
		return this.fs;
	}

	/**
	 * Lazily creates the temporary file once per instance and returns the same File on every later
	 * call.
	 */
	private File getFile() throws UnicoMensagemUsuarioException {
		if (this.file == null) {
			try {
				this.file = File.createTempFile(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
				// The file is removed when the JVM exits, so a caller that needs it longer has to
				// copy it.
				this.file.deleteOnExit();
			} catch (IOException e) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),e);
			}
		}
		return this.file;
	}

	/**
	 * Closing goes through getFs, so calling this before anything was written still creates and
	 * closes an empty file; the returned File is valid only after gerarArquivo has run.
	 */
	public File getFileClosed() throws UnicoMensagemUsuarioException {
		try {
			this.getFs().close();
		} catch (IOException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),e);
		}
		return getFile();
	}

	/**
	 * Writes one record: the record is filtered, then validated, counted and appended to the file;
	 * failures to write are reported as UnicoMensagemUsuarioException.
	 */
	@SuppressFBWarnings(value="DM_DEFAULT_ENCODING")
	protected void addRegistro(RegistroSped registro) throws UnicoMensagemUsuarioException {
		// A null record, or a fiscal document that must not be bookkept, produces no errors, no
		// count and no line.
		if (!isRegistroValido(registro)) {
			return;
		}
		// Validation errors are collected in the model and never stop generation; the record is
		// still written after them.
		List excecoes = registro.validarRegistro();
		if (excecoes != null) {
			model.getExcecoesArquivo().addAll(excecoes);
		}

		// A record whose layout is null or empty is skipped after validation, so its errors are
		// kept but it is neither counted nor written.
		String registroSped = registro.getLayout();
		if (Util.stringNullOrEmpty(registroSped)) {
			/* registro nao gerado */
			return;
		}
		// Counting happens before the write, so a record whose write fails is still counted in the
		// model.
		model.contarRegistros(registro);
		try {
			// getBytes() without a charset uses the platform default encoding; the flush after
			// each record pushes every line straight to the file.
			this.getFs().write(registroSped.getBytes());
			this.getFs().flush();
		} catch (IOException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),e);
		}

	}

	/**
	 * Only records implementing InterfaceSituacaoDocumentoFiscal can be rejected beyond the null
	 * check; the document decides from the model's start date and the isExportacaoJB flag.
	 */
	protected boolean isRegistroValido(RegistroSped registro) {
		if (registro == null) {
			return false;
		}
		if (registro instanceof InterfaceSituacaoDocumentoFiscal) {
			if (!((InterfaceSituacaoDocumentoFiscal) registro).escriturarDocumento(model.getDataInicial(), model.isExportacaoJB())) {
				return false;
			}
		}
		return true;
	}

	/* verifica se o bloco B contem informacao */
	protected boolean isBlocoBContemInformacao() {
		// Only B020 and B030 sizes are considered; B350 to B500 records alone leave the B001 flag
		// false.
		if (model.getRegistrosB020().size() + model.getRegistrosB030().size() > 0) {
			return true;
		}
		return false;
	}

	/* verifica se o bloco C contem informacao */
	protected boolean isBlocoCContemInformacao() {
		// Sums the sizes of the block C maps, counting unused (inutilizadas) C100 numbers too, for
		// use by subclasses that write block C.
		if (model.getRegistrosC100().size() + model.getRegistrosC300().size() + model.getRegistrosC350().size() + model.getRegistrosC400().size() + model.getRegistrosC800().size()
				+ model.getRegistrosC500().size() + model.getRegistrosC100Inutilizadas().size() > 0) {
			return true;
		}
		return false;
	}
	
	/* verifica se o bloco H contem informacao */
	protected boolean isBlocoHContemInformacao() {
		if (model.getRegistrosH005().size() > 0) {
			return true;
		}
		return false;
	}

	/* verifica se o bloco K contem informacao */
	protected boolean isBlocoKContemInformacao() {
		// K220, K250, K260 and K270 sizes are not included, so those records alone leave the K001
		// flag false and suppress K010.
		if (getModel().getRegistrosK200().size() + getModel().getRegistrosK230().size() + getModel().getRegistrosK280().size() + getModel().getRegistrosK210().size() > 0) {
			return true;
		}
		return false;
	}
	
	/* verifica se o bloco 1 contem informacao */
	protected boolean isBoloco1ContemInformacoes() {
		int contador =getModel().getRegistros1600().size()+getModel().getRegistros1700().size()+getModel().getRegistros1601().size();
		// Records 1010 are written for periods ending on or after 1 July 2012, so the flag is true
		// for every such period even when all maps are empty.
		if (getModel().getDataFinal().compareTo(DataHoraFactory.of(2012, 7, 1)) >= 0) {
			contador ++;
		}
		if (contador > 0) {
			return true;
		}
		return false;
	}

	/* verifica se o bloco D contem informacao */
	protected boolean isBolocoDContemInformacoes() {
		// Counts the model maps before validation, so the flag is true even if every D100, D500
		// and D700 is later skipped by isRegistroValido.
		if(getModel().getRegistrosD100().size() + getModel().getRegistrosD500().size() + getModel().getRegistrosD700().size() > 0 )
			return true;
		return false;
	}
	
	/* verifica se o bloco 2 contem informacao */
	protected boolean isBloco2ContemInformacao() {
		// True exactly when the model holds a 2100 record; no other block 2 data is checked.
		if (model.getRegistro2100drcst() != null) {
			return true;
		}
		return false;
	}


}
