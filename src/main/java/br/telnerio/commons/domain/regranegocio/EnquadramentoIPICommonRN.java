/*
 * Business rules for IPI enquadramento codes: grid definitions for listing and combo selection, a
 * bulk text import, and a check that a chosen enquadramento fits the IPI CST of a document.
 * importarTabela inserts or updates each text line by codigo, using buscarPorCodigo, incluir and
 * alterar from the superclass. validarEnquadramentoCSTIPI loads the enquadramento by id and
 * compares its numeric codigo with a range chosen by the CST. It throws
 * UnicoMensagemUsuarioException when the code falls outside that range.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.EnquadramentoIPICommonDAO;
import br.telnerio.commons.domain.pojo.EnquadramentoIPI;
import br.telnerio.commons.domain.pojo.enuns.CstIPI;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import unnamed.XorStringDecoderB;

public class EnquadramentoIPICommonRN extends AbstractRegraNegocio<EnquadramentoIPI, EnquadramentoIPICommonDAO>{

	public EnquadramentoIPICommonRN() {
		super(new EnquadramentoIPICommonDAO());
	}

	public EnquadramentoIPICommonRN(EnquadramentoIPICommonDAO dao) {
		super(dao);
	}

	@Override
	public GridControler<EnquadramentoIPICommonRN> getGrid(Sessao sessao) {
		// Four columns with widths 0, 50, 50 and 300. The first has width 0 and false as its last
		// argument, unlike the other three.
		List<ColunaSQL> colunasGrid = new ArrayList<ColunaSQL>();
		colunasGrid.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 0, false));
		colunasGrid.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 50, true));
		colunasGrid.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),  50, true));
		colunasGrid.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),  300, true));
		GridControler<EnquadramentoIPICommonRN> grid = new GridControler<EnquadramentoIPICommonRN>(sessao, this, colunasGrid);
		grid.setOrdemDefault(new Ordem(""));
		return grid;
	}

	@Override
	public GridControler<EnquadramentoIPICommonRN> getGridCombo(Sessao sessao) {
		// The combo variant has the same shape minus one of the 50-wide columns. Its GridControler
		// is built with the extra false argument.
		List<ColunaSQL> colunasGrid = new ArrayList<ColunaSQL>();
		colunasGrid.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 0, false));
		colunasGrid.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 50, true));
		colunasGrid.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),  300, true));
		GridControler<EnquadramentoIPICommonRN> grid = new GridControler<EnquadramentoIPICommonRN>(sessao, this, colunasGrid, false);
		grid.setOrdemDefault(new Ordem(""));
		return grid;
	}

	public void importarTabela(Sessao sessao, InputStream inputStream) throws UnicoMensagemUsuarioException {

		List<String> registrosTxt = Util.inputStream2List(inputStream);
		for (String linha : registrosTxt) {
			// The separator is quoted so split matches it literally, not as a regex. A line with
			// fewer than three fields makes the index access throw ArrayIndexOutOfBoundsException,
			// and fields past the third are ignored.
			String[] campos = linha.split(Pattern.quote(""));
			String codigo = campos[0];
			String grupoCST = campos[1];
			String descricao = campos[2];

			// Lookup is keyed by codigo. A new code is inserted; an existing one keeps its id and
			// codigo, and only grupoCST and descricao are overwritten.
			EnquadramentoIPI obj = buscarPorCodigo(codigo);
			// Se não encontrou o enquadramento IPI, inclui
			if (obj == null) {
				obj = new EnquadramentoIPI(codigo, grupoCST, descricao);
				this.incluir(obj, sessao);
			} else {
				obj.setGrupoCST(grupoCST);
				obj.setDescricao(descricao);
				this.alterar(obj, sessao);
			}
		}
	}

	/**
	 * Valida conforme tabela {@link EnquadramentoIPI} para o CST informado.
	 * 
	 * @param cstIPI
	 * @param idEnquadramentoIPI
	 * @throws UnicoMensagemUsuarioException
	 * 
	 */
	public void validarEnquadramentoCSTIPI(CstIPI cstIPI, Long idEnquadramentoIPI) throws UnicoMensagemUsuarioException {
		// Delegates with a null tipoEmissao, which the full overload treats like PROPRIA, so only
		// a null or zero id can skip the check here.
		this.validarEnquadramentoCSTIPI(cstIPI, idEnquadramentoIPI, null);
	}

	/**
	 * Valida conforme tabela {@link EnquadramentoIPI} para o CST informado.
	 * 
	 * @param cstIPI
	 * @param idEnquadramentoIPI
	 * @param tipoEmissao
	 * @throws UnicoMensagemUsuarioException
	 * 
	 */
	public void validarEnquadramentoCSTIPI(CstIPI cstIPI, Long idEnquadramentoIPI, TipoEmissaoNotaFiscal tipoEmissao)
			throws UnicoMensagemUsuarioException {
			
		// Skips the check when no enquadramento is set (null or 0), or when an emission type is
		// given and it is not PROPRIA. A null tipoEmissao counts as PROPRIA.
		if (Util.longNullOuZero(idEnquadramentoIPI)
				|| !(tipoEmissao == null || TipoEmissaoNotaFiscal.PROPRIA.equals(tipoEmissao))) {
			return;
		}

		EnquadramentoIPI obj = buscarPorId(idEnquadramentoIPI);

		// A missing row or a missing CST also passes without error.
		if (obj == null || cstIPI == null) {
			return;
		}

		// codigo is stored as text: "301" parses to 301, and a non-numeric codigo makes
		// Integer.parseInt throw NumberFormatException.
		int cod = Integer.parseInt(obj.getCodigo());

		// Allowed ranges by CST pair, both ends inclusive: isenta 301–399, imune 1–99, com
		// suspensão 101–199. Example: SAIDA_ISENTA with codigo "050" gives 50 < 301 and throws. A
		// CST not listed in these three branches passes with any code.
		if (cstIPI.equals(CstIPI.ENTRADA_ISENTA) || cstIPI.equals(CstIPI.SAIDA_ISENTA)) {
			if (cod < 301 || cod > 399)
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
						XorStringDecoderB.decryptWithFixedKey(""));
		} else if (cstIPI.equals(CstIPI.ENTRADA_IMUNE) || cstIPI.equals(CstIPI.SAIDA_IMUNE)) {
			if (cod < 1 || cod > 99)
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
						XorStringDecoderB.decryptWithFixedKey(""));
		} else if (cstIPI.equals(CstIPI.ENTRADA_COM_SUSPENSAO) || cstIPI.equals(CstIPI.SAIDA_COM_SUSPENSAO)) {
			if (cod < 101 || cod > 199)
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
						XorStringDecoderB.decryptWithFixedKey(""));
		}
	}

	public static EnquadramentoIPICommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(EnquadramentoIPICommonRN.class);
	}

}
