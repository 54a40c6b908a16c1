/*
 * Lets the user pick a date range and then rewrites the stored authorized NFC-e XML of matching
 * operations. The dialog builds its form around a period component that is created lazily and
 * defaults to the current month. Saving calls corrigir, which queries operations in that range for
 * the current filial or for all filiais of its company, loads each one, and skips any whose XML
 * already contains the searched marker pair. The remaining XML is deserialized, its inner NF-e XML
 * is passed through the transmitter's assinarNfe, and the result is serialized back and saved with
 * the session from Contexto.
 */
package br.telnerio.desktop.modulo.pdv.patches;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.TransmissorNfe;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.TransmissorNfeFactory;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeDistribuicao;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.tooltip.MensagemSistema;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.List;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

/**
 * The suppression covers the default-charset conversions in corrigir: new String(byte[]) when
 * reading the XML and getBytes() when writing it back. Both sides use the platform charset, so
 * decoding and re-encoding on the same machine are symmetric.
 */
@SuppressFBWarnings(value = "DM_DEFAULT_ENCODING", justification = "Melhor n\u00e3o corrigir este bug para evitar problemas posteriores")
public class CorrigeAssinaturaNfce extends UnicoDialog {
	private UnicoPeriodoComponente textPeriodo;
	
	/**
	 * The dialog becomes visible as soon as it is constructed, so callers only need to instantiate
	 * it.
	 */
	public CorrigeAssinaturaNfce() {
		super(XorStringDecoderA.decryptWithFixedKey(""));
		setVisible(true);
	}
	
	@Override
	protected JPanel criarContentPanel() {
		
		UnicoFormPanel container = new UnicoFormPanel();
		
		UnicoForm formPrincipal = new UnicoForm("");
		formPrincipal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""), getTextPeriodo(), 20, 0, false, false);
		
		container.add(XorStringDecoderA.decryptWithFixedKey(""), formPrincipal, true);
		return container;
	}
	
	/**
	 * Created once on first use and then reused, so the dates the user edits in the form from
	 * criarContentPanel are the same ones corrigir reads. Defaults come from DataHoraFactory's
	 * start and end of month.
	 */
	public UnicoPeriodoComponente getTextPeriodo() {
		if (textPeriodo == null) {
			textPeriodo = new UnicoPeriodoComponente();
			textPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
			textPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
		}
		return textPeriodo;
	}

	/**
	 * The information message appears only if corrigir returns normally; a
	 * UnicoMensagemUsuarioException from it propagates to the caller instead.
	 */
	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		corrigir();
		MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
	}

	private void corrigir() throws UnicoMensagemUsuarioException {
		Filial filialContexto = Contexto.getInstance().getFilial();
		// Obtained once before the loop and reused for every operation whose XML is signed.
		TransmissorNfe transmissorNFe = TransmissorNfeFactory.getTransmissorNfe(filialContexto, true);
		Sessao sessao = Contexto.getInstance().getSessao();
		
		USelect selectNfce = new USelect(XorStringDecoderA.decryptWithFixedKey(""));
		selectNfce.add(new ColunaSQL(""));
		selectNfce.add(new Referencia(XorStringDecoderA.decryptWithFixedKey("")));
		selectNfce.add(new Referencia(XorStringDecoderA.decryptWithFixedKey("")));
		selectNfce.add(new Referencia(XorStringDecoderA.decryptWithFixedKey("")));
		selectNfce.add(new Referencia(XorStringDecoderA.decryptWithFixedKey("")));
		// Both period bounds are inclusive, and together with the conditions below they keep only
		// rows whose status is AUTORIZADA or AUTORIZADA_COM_PENDENCIA.
		selectNfce.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, getTextPeriodo().getDataInicial()));
		selectNfce.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, getTextPeriodo().getDataFinal()));
		selectNfce.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, 1));
		selectNfce.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.CONTIDO_EM, StatusNfce.AUTORIZADA.getId(), StatusNfce.AUTORIZADA_COM_PENDENCIA.getId()));
		
		
		// When Util.longNullOuZero holds for the company id, the filter uses only the current
		// filial's code. Otherwise it matches the codes of every filial FilialRN returns for that
		// company, so operations from sibling filiais are corrected too.
		if (Util.longNullOuZero(filialContexto.getIdEmpresa())) {
			selectNfce.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, filialContexto.getCodigo()));
		} else {
			List<Filial> filiaisPorEmpresa = FilialRN.getInstance().getFiliaisPorEmpresa(filialContexto.getIdEmpresa());
			// The array is sized to the list and i advances together with x, so each slot is
			// filled exactly once; an empty list yields an empty array.
			String[] codigosFilial = new String[filiaisPorEmpresa.size()];
			int i = 0;
			for (int x = 0; x < filiaisPorEmpresa.size(); x++) {
				codigosFilial[i++] = filiaisPorEmpresa.get(x).getCodigo();
			}
			selectNfce.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.CONTIDO_EM, codigosFilial));
		}
		
		selectNfce.add(new Ordem(XorStringDecoderA.decryptWithFixedKey("")));
		
		Sql queryNfce = new Sql(selectNfce);
		queryNfce.executaQuery();
		while (queryNfce.next()) {
			Long idOperacao = queryNfce.getLong("");
			Operacao operacao = OperacaoRN.getInstance().buscarPorId(idOperacao);
			// Operations with no stored authorized XML are left unchanged.
			if (operacao.getXmlNfceAutorizado() != null) {
				String xml = new String(operacao.getXmlNfceAutorizado());
				String xmlTmp = xml;
				int indexReciboOpen = xmlTmp.indexOf(XorStringDecoderA.decryptWithFixedKey(""));
				// The closing marker is searched from the opening marker's position, so a closing
				// marker that appears before it does not count. If the opening marker is missing,
				// String.indexOf treats the negative start as 0, but the check below still
				// requires both markers.
				int indexReciboClose = xmlTmp.indexOf(XorStringDecoderA.decryptWithFixedKey(""), indexReciboOpen);
				// XML que ja contem o trecho procurado nao precisa ser reassinado
				if ((indexReciboOpen != -1) && (indexReciboClose != -1)) {
					continue;
				}
				// Only XML that lacks the marker pair reaches here; the stored document is turned
				// into an NfeDistribuicao so that just its inner NF-e XML is handed to assinarNfe.
				NfeDistribuicao nfe = (NfeDistribuicao) XStreamUtil.toObject(xmlTmp, new Class[] {NfeDistribuicao.class});
				nfe.setNfeXML(transmissorNFe.assinarNfe(nfe.getNfeXML()));
				operacao.setXmlNfceAutorizado(XStreamUtil.toXml(nfe, false, new Class[] {NfeDistribuicao.class}).getBytes());
				// Each operation is saved as soon as it is rewritten, so an exception on a later
				// row leaves earlier ones already updated.
				OperacaoRN.getInstance().alterar(operacao, sessao);
			}
		}
		queryNfce.close();
	}
	
	
}
