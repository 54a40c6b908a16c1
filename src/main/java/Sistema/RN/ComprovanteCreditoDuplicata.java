/*
 * Builds and prints a duplicate receipt (one print record per installment) for a sale paid in
 * installments. imprimeComprovanteModeloImpressao calls geraComprovante, which picks a print-model
 * header and fills a shared map with branch and customer fields. It then copies that map once per
 * installment into a list, adding the fields specific to each installment. That list and the
 * loaded layout go to ImpressaoDuplicataPDV, and the resulting Malote is printed. Both maps are
 * rebuilt on each call, and branch and customer data must be loaded before the installment loop,
 * since each copy captures the shared map as it is at that moment.
 */
package Sistema.RN;

import Sistema.Control.PdvControl;
import Sistema.Model.FinalizadorPdv;

import bemajava.BemaString;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.importacao.ImpressaoDocumentoResultado;
import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.core.impressao.VariavelImpressaoDuplicata;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Extenso;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.Layout;
import br.telnerio.commons.domain.pojo.ModeloImpressaoCabecalho;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.regranegocio.ModeloImpressaoCabecalhoRN;
import br.telnerio.commons.domain.regranegocio.ModeloImpressaoRN;
import br.telnerio.commons.modulo.financeiro.impressao.ImpressaoDuplicataPDV;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import evdemex.pojo.Cliente;
import evdemex.pojo.Parcela;

public class ComprovanteCreditoDuplicata {

	/**
	 * Shared controller that supplies the session, the configuration, the current branch and the
	 * user message display.
	 */
	private PdvControl pc = PdvControl.getPdvControl();

	private Cliente cliente;
	private Operacao operacao;
	private List<Parcela> parcelas;
	private FinalizadorPdv finalizador;

	/**
	 * Fields common to every installment. Each installment map starts as a copy of this.
	 */
	private Map<String, Object> buffer;
	/**
	 * One map per installment, in the order of the parcel list. This list is all the printer
	 * receives.
	 */
	private List<Map<String, ?>> listBuffer;

	public ComprovanteCreditoDuplicata(Operacao operacao, Cliente cliente, List<Parcela> parcelas,
										FinalizadorPdv finalizador) {
		this.operacao = operacao;
		this.cliente = cliente;
		this.parcelas = parcelas;
		this.finalizador = finalizador;
	}

	/**
	 * Only UnicoMensagemUsuarioException is shown to the user. Any other exception propagates to
	 * the caller, and nothing is printed.
	 */
	public void imprimeComprovanteModeloImpressao() {
		try {
			Malote malote = geraComprovante();
			new ImpressaoDocumentoResultado(malote).imprime(pc.getSessao(), TipoModelo.DUPLICATA);
		} catch (UnicoMensagemUsuarioException ue) {
			pc.exibeMensagem(ue);
		}
	}

	private Malote geraComprovante() throws UnicoMensagemUsuarioException {
		listBuffer = new ArrayList<>();
		buffer = new HashMap<>();

		Sessao sessao = pc.getSessao();
		ModeloImpressaoCabecalho cabecalho;
		Long id;
		
		// A configured header id is used when Util.longNullOuZero rejects it as neither null nor
		// zero. A missing setting defaults to 0L and falls back to the default duplicate model
		// lookup.
		if (!Util.longNullOuZero(id = pc.getConfiguracao()
				.getLong(BemaString.decodeString(""), 0L))) {
			cabecalho = ModeloImpressaoCabecalhoRN.getInstance().buscarPorId(id);
		} else {
			cabecalho = ModeloImpressaoCabecalhoRN.getInstance().buscarModeloDuplicataPDV();
		}
		
		// Either lookup can yield null. Stopping here avoids loading any data and reports a
		// user-facing message instead.
		if (cabecalho == null) {
			throw new UnicoMensagemUsuarioException(FinalizadorPdv.unscrambleText(""),
					BemaString.decodeString(""));
		}

		carregaFilial(sessao.getFilial());
		carregaCliente(cliente);
		// The header's isImprimirEncargos flag decides whether charges are queried for each
		// installment.
		carregaDadosDuplicata(sessao, cabecalho.isImprimirEncargos());

		Layout modelo = ModeloImpressaoRN.getInstance().carregaModelo(sessao, cabecalho);
		ImpressaoDuplicataPDV imp = new ImpressaoDuplicataPDV(sessao);
		// Only listBuffer is passed in, so the shared buffer reaches the printout solely through
		// the per-installment copies.
		Malote resultado = imp.imprimir(null, TipoModelo.DUPLICATA, listBuffer, modelo, null, null, 0L).getMalote();
		return resultado;
	}

	private void carregaFilial(Filial filial) {
		buffer.put(VariavelImpressaoDuplicata.NOME_FILIAL.getId(), filial.getNome());
		buffer.put(VariavelImpressaoDuplicata.RAZAO_SOCIAL_FILIAL.getId(), filial.getRazaoSocialCompleta());
		buffer.put(VariavelImpressaoDuplicata.ENDERECO_FILIAL.getId(), filial.getEndereco());
		buffer.put(VariavelImpressaoDuplicata.NUMERO_FILIAL.getId(), filial.getNumero());
		buffer.put(VariavelImpressaoDuplicata.COMPLEMENTO_FILIAL.getId(), filial.getComplemento());
		buffer.put(VariavelImpressaoDuplicata.BAIRRO_FILIAL.getId(), filial.getBairro());
		buffer.put(VariavelImpressaoDuplicata.CIDADE_FILIAL.getId(), filial.getCidade());
		buffer.put(VariavelImpressaoDuplicata.UF_FILIAL.getId(), filial.getEstado());
		buffer.put(VariavelImpressaoDuplicata.CEP_FILIAL.getId(), filial.getCep());
		buffer.put(VariavelImpressaoDuplicata.CNPJ_FILIAL.getId(), filial.getCnpj());
		buffer.put(VariavelImpressaoDuplicata.IE_FILIAL.getId(), filial.getInscricaoEstadual());
		buffer.put(VariavelImpressaoDuplicata.FONE_FILIAL.getId(), filial.getTelefone());
	}

	private void carregaCliente(Cliente cliente) {
		buffer.put(VariavelImpressaoDuplicata.NOME_CLIENTE.getId(), cliente.getNome());
		buffer.put(VariavelImpressaoDuplicata.RAZAO_SOCIAL_CLIENTE.getId(), cliente.getRazaoSocial());
		buffer.put(VariavelImpressaoDuplicata.ENDERECO_CLIENTE.getId(), cliente.getEndereco());
		buffer.put(VariavelImpressaoDuplicata.NUMERO_CLIENTE.getId(), cliente.getNumero());
		buffer.put(VariavelImpressaoDuplicata.COMPLEMENTO_CLIENTE.getId(), cliente.getComplemento());
		buffer.put(VariavelImpressaoDuplicata.BAIRRO_CLIENTE.getId(), cliente.getBairro());
		buffer.put(VariavelImpressaoDuplicata.CIDADE_CLIENTE.getId(), cliente.getCidade());
		buffer.put(VariavelImpressaoDuplicata.UF_CLIENTE.getId(), cliente.getEstado());
		buffer.put(VariavelImpressaoDuplicata.CEP_CLIENTE.getId(), cliente.getCep());
		buffer.put(VariavelImpressaoDuplicata.CNPJ_CLIENTE.getId(), cliente.getCpfCnpj());
		buffer.put(VariavelImpressaoDuplicata.IE_CLIENTE.getId(), cliente.getInscricaoEstadual());
		buffer.put(VariavelImpressaoDuplicata.FONE_CLIENTE.getId(), cliente.getTelefone());
		buffer.put(VariavelImpressaoDuplicata.CELULAR_CLIENTE.getId(), cliente.getCelular());
	}

	private void carregaDadosDuplicata(Sessao sessao, boolean imprimirEncargos) {
		// The finalizer holds the back-office document type id as text. It is converted to look up
		// the financial document type, which is used only to build the charge query.
		Long idTipoDocumento = Util.string2long(finalizador.getTipoDocumentoRetaguarda());
		TipoDocumentoFinanceiro tipoDocFin = TipoDocumentoFinanceiroRN.getInstance().buscarPorId(idTipoDocumento);

		// The invoice total is the sum of all installment values. For example, 100.00 and 50.50
		// give 150.50. An empty list gives zero and produces no installment maps.
		BigDecimal valor = parcelas.stream().map(Parcela::getValor).reduce(BigDecimal.ZERO, BigDecimal::add);
		buffer.put(VariavelImpressaoDuplicata.VALOR_FATURA.getId(), valor);
		
		// For NFC-e sales the invoice number joins the NFC-e number and series with a separator.
		// Otherwise it joins the COO and the PDV number.
		if (operacao.isNfce()) {
			buffer.put(VariavelImpressaoDuplicata.NUMERO_FATURA.getId(), operacao.getNumeroNfce() 
					+ FinalizadorPdv.unscrambleText("") + operacao.getSerieNfce());
		} else {
			buffer.put(VariavelImpressaoDuplicata.NUMERO_FATURA.getId(),
					operacao.getCoo() + BemaString.decodeString("") + operacao.getPdv());
		}

		for (Parcela p: parcelas) {
			String encargos = "";

			// Charges stay an empty string when the header disables them. Otherwise
			// FinanceiroDadoRN is queried once per installment.
			if (imprimirEncargos) {
				encargos = FinanceiroDadoRN.getInstance()
						.buscaEncargosImpressaoDuplicata(toFinanceiroDado(p, tipoDocFin), sessao);	
			}

			// Each installment gets its own copy of the shared header data
			Map<String, Object> buf = new HashMap<>(buffer);
			
			// Installment-specific keys go only into the copy, so they never leak into buffer or
			// into later installments.
			buf.put(VariavelImpressaoDuplicata.NUMERO_DUPLICATA.getId(), Util.formataDocumento(p.getDocumento()));
			buf.put(VariavelImpressaoDuplicata.EMISSAO.getId(), Util.formataDataHora(operacao.getData(), ""));
			buf.put(VariavelImpressaoDuplicata.VENCIMENTO.getId(), Util.formataDataHora(p.getData(), ""));
			buf.put(VariavelImpressaoDuplicata.VALOR.getId(), p.getValor());
			buf.put(VariavelImpressaoDuplicata.ENCARGOS.getId(), encargos);
			// The installment value written out in words by Extenso is stored under one further
			// key.
			buf.put(FinalizadorPdv.unscrambleText(""), 
					new Extenso(p.getValor()).toString());
			
			listBuffer.add(buf);
		}
	}
	
	/**
	 * Builds a minimal FinanceiroDado with the document type, due date, value and session branch
	 * id. These fields are what the charge lookup is given.
	 */
	private FinanceiroDado toFinanceiroDado(Parcela p, TipoDocumentoFinanceiro td) {
		FinanceiroDado dado = new FinanceiroDado();
		dado.setTipoDocumento(td);
		dado.setVencimento(p.getData());
		dado.setValor(p.getValor());
		dado.setIdFilial(pc.getSessao().getIdFilial());
		return dado;
	}

}
