/*
 * Writes the block C entry line for a fiscal document and checks its required fields. getLayout
 * appends every field, in a fixed order, to the shared builder returned by getSb. It picks one of
 * two field sequences based on isOrigemPafEcf. validarRegistro adds a SefException to the
 * inherited list for each missing key field. The document's ISS complement and its item records
 * are stored here, but getLayout does not write them.
 */
package br.telnerio.commons.sped.sef.blococ;

import br.telnerio.commons.domain.pojo.enuns.nfe.IndicadorPagamentoNFE;
import br.telnerio.commons.sped.fiscal.TipoOperacao;
import br.telnerio.commons.sped.sef.IndicadorExigibilidadeISS;
import br.telnerio.commons.sped.sef.RegistroSefAnotacao;
import br.telnerio.commons.sped.sef.RegistroSefDocumentoFiscal;
import br.telnerio.commons.sped.sef.SefException;
import br.telnerio.commons.sped.sef.interfaces.RegistroSefBlocoC;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

@RegistroSefAnotacao(registro = "C020", descricao = "LANÇAMENTO - NOTA FISCAL (CÓDIGO 01), NOTA FISCAL DE PRODUTOR (CÓDIGO 04) E NOTA FISCAL ELETRÔNICA (CÓDIGO 55)")
public class RegistroEDocC020 extends RegistroSefDocumentoFiscal implements RegistroSefBlocoC {

	public static final long serialVersionUID = 3976768354561085827L;

	/**
	 * Optional ISS complement record; getLayout never reads it.
	 */
	private RegistroEDocC040 registroIss;
	/**
	 * Starts as an empty list, and getItens returns this same list, so callers add the items to it
	 * directly.
	 */
	private List<RegistroEDocC300> itens = new ArrayList<RegistroEDocC300>();

	/**
	 * When false, both layouts write the IPI value field as empty instead of the amount.
	 */
	private boolean empresaSujeitaIPI;

	public RegistroEDocC040 getRegistroIss() {
		return registroIss;
	}

	public void setRegistroIss(RegistroEDocC040 registroIss) {
		this.registroIss = registroIss;
	}

	public List<RegistroEDocC300> getItens() {
		return itens;
	}

	public boolean isEmpresaSujeitaIPI() {
		return empresaSujeitaIPI;
	}

	public void setEmpresaSujeitaIPI(boolean empresaSujeitaIPI) {
		this.empresaSujeitaIPI = empresaSujeitaIPI;
	}

	@Override
	public String getLayout() {
		appendString(getSb(), getRegistro());
		appendEnum(getSb(), getTipoOperacao());
		appendEnum(getSb(), getTipoEmitente());
		appendString(getSb(), getCodigoParticipante());
		// A null model writes an empty field instead of failing, so the number of columns stays
		// the same.
		appendString(getSb(), (getModelo()!=null?getModelo().getModeloSpedFiscal():""));
		appendEnum(getSb(), getSituacao());
		appendString(getSb(), getSerie());
		appendString(getSb(), getNumeroDocumento());
		// The access key column exists only in the non PAF-ECF layout, so that layout has one more
		// field before the dates.
		if (!isOrigemPafEcf()) {
			appendString(getSb(), getChaveAcesso());
		}

		appendData(getSb(), getDataEmissao());
		appendData(getSb(), getDataDocumento());

		appendString(getSb(), getCodigoCFOP());

		// The non PAF-ECF layout writes the payment type before the document value. The PAF-ECF
		// layout swaps those two and also adds a derived payment indicator.
		if (!isOrigemPafEcf()) {
			appendEnum(getSb(), getTipoPagamento());

			appendNumero(getSb(), getValorDocumento(), 2);

			appendNumero(getSb(), getValorDesconto(), 2);

			appendNumero(getSb(), getValorAcrescimo(), 2);

			appendNumero(getSb(), getValorMercadorias(), 2);

			appendNumero(getSb(), getValorFrete(), 2);

			appendNumero(getSb(), getValorSeguro(), 2);

			appendNumero(getSb(), getValorOutrasDespesas(), 2);

			// When ISS exigibility is NAO, the ISS-taxed amount goes through appendNumeroEmBranco;
			// any other indicator, including null, goes through appendNumero.
			if (IndicadorExigibilidadeISS.NAO.equals(getIndicadorExigibilidadeIss())) {
				appendNumeroEmBranco(getSb(), getValorOperacaoTributadoIss(), 2);
			} else {
				appendNumero(getSb(), getValorOperacaoTributadoIss(), 2);
			}

			appendNumero(getSb(), getValorBaseIcms(), 2);

			appendNumero(getSb(), getValorIcms(), 2);

			appendNumeroEmBranco(getSb(), getValorBaseIcmsST(), 2);

			appendNumeroEmBranco(getSb(), getValorIcmsST(), 2);

			appendNumeroEmBranco(getSb(), getValorIcmsAntecipacao(), 2);

			if (isEmpresaSujeitaIPI()) {
				appendNumero(getSb(), getValorIpi(), 2);
			} else {
				appendString(getSb(), "");
			}
		} else {

			appendNumero(getSb(), getValorDocumento(), 2);

			appendEnum(getSb(), getTipoPagamento());

			appendNumero(getSb(), getValorDesconto(), 2);

			appendNumero(getSb(), getValorMercadorias(), 2);

			// Derived from the operation type: SAIDA gives AVISTA and any other value gives PRAZO.
			// A null operation type throws NullPointerException here.
			appendEnum(getSb(), getTipoOperacao().equals(TipoOperacao.SAIDA) ? IndicadorPagamentoNFE.AVISTA : IndicadorPagamentoNFE.PRAZO);

			appendNumero(getSb(), getValorFrete(), 2);

			appendNumero(getSb(), getValorSeguro(), 2);

			appendNumero(getSb(), getValorOutrasDespesas(), 2);

			appendNumero(getSb(), getValorBaseIcms(), 2);

			appendNumero(getSb(), getValorIcms(), 2);

			appendNumeroEmBranco(getSb(), getValorBaseIcmsST(), 2);

			appendNumeroEmBranco(getSb(), getValorIcmsST(), 2);

			if (isEmpresaSujeitaIPI()) {
				appendNumero(getSb(), getValorIpi(), 2);
			} else {
				appendString(getSb(), "");
			}
		}

		appendString(getSb(), getCodigoObservacao());

		appendFim(getSb());
		return getSb().toString();
	}

	@Override
	public List<SefException> validarRegistro() throws SefException {

		// Each check only records an exception and then continues, so one call can report several
		// missing fields.
		if (getTipoOperacao() == null) {
			getExcecoes().add(new SefException(XorStringDecoderB.decode(""), this.getClass(),
					new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(descricaoNotaFiscal()).toString()));
		}

		if (getTipoEmitente() == null) {
			getExcecoes().add(new SefException(XorStringDecoderB.decode(""), this.getClass(),
					new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(descricaoNotaFiscal()).toString()));
		}

		if (getModelo() == null) {
			getExcecoes().add(new SefException(XorStringDecoderB.decode(""), this.getClass(),
					new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(descricaoNotaFiscal()).toString()));
		}

		if (getDataDocumento() == null) {
			getExcecoes().add(new SefException(XorStringDecoderB.decode(""), this.getClass(),
					new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(descricaoNotaFiscal()).toString()));
		}

		// Returns the inherited list instead of throwing, so the caller decides whether any entry
		// stops the file.
		return excecoes;
	}
}
