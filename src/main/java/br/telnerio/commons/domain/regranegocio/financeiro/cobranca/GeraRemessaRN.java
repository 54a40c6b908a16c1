/*
 * Generates a bank remittance file for boletos and records it. getRemessa stores the bank,
 * portfolio, documents and the first boleto's note on the instance and derives the next sequence
 * from the account. It then asks UBoleto for the file and its name and calls criaArquivoRemessa,
 * which saves an ArquivoRemessa and writes the new sequence back to the account. Results are read
 * afterwards through getIdArquivoGerado and getNomeArquivo, so state lives on the instance between
 * calls.
 */
package br.telnerio.commons.domain.regranegocio.financeiro.cobranca;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.uboleto.UBoleto;
import br.telnerio.commons.core.uboleto.boleto.Beneficiario;
import br.telnerio.commons.core.uboleto.boleto.Boleto;
import br.telnerio.commons.core.uboleto.enums.InstrucaoCobranca;
import br.telnerio.commons.core.uboleto.enums.LayoutArquivo;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteAcaoGeracaoRemessa;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.ArquivoRemessa;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.DocumentoCobranca;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.ArquivoRemessaCommonRN;
import br.telnerio.commons.domain.regranegocio.ContaCorrenteCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.List;
import unnamed.XorStringDecoderB;

public class GeraRemessaRN extends AbstractRegraNegocioSimplificada {

	private String codigoBanco;
	private String carteira;
	/**
	 * Read by criaArquivoRemessa, so it must be set by the constructor or by getRemessa
	 * beforehand; otherwise the loop over it throws NullPointerException.
	 */
	private List<DocumentoCobranca> documentos;
	private Long idArquivoGerado;
	private String nomeArquivo;
	private String observacao;

	public GeraRemessaRN() {
	}

	public GeraRemessaRN(String codigoBanco, String carteira, List<DocumentoCobranca> documentos) {
		this.codigoBanco = codigoBanco;
		this.carteira = carteira;
		this.documentos = documentos;
	}

	public static GeraRemessaRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(GeraRemessaRN.class);
	}

	/**
	 * Gera o arquivo de remessa (CNAB) dos boletos e grava o registro da remessa com os seus documentos.
	 */
	public ByteArrayOutputStream getRemessa(Sessao sessao, List<DocumentoCobranca> documentos, UBoleto uBoleto, Beneficiario beneficiario,
			List<Boleto> boletos, ContaCorrente contaCorrente, String codigoBanco, String carteira, Long idCarteira, BigDecimal desconto,
			InstrucaoCobranca instrucaoCobranca, Integer diasProtesto, ContaCorrenteAcaoGeracaoRemessa acaoGeracaoRemessa) throws UnicoMensagemUsuarioException {
		this.codigoBanco = codigoBanco;
		this.carteira = carteira;
		this.documentos = documentos;
		// Only the first boleto's note is recorded; with no boletos it is null.
		this.observacao = boletos.isEmpty() ? null : boletos.get(0).getObservacao();
		// The next sequence is one above the last stored one, e.g. 41 becomes 42. That number is
		// used in the file, its name and the saved record.
		int sequencia = contaCorrente.getSequenciaRemessa() + 1;
		// CNAB400 is chosen only when the account's layout equals one fixed code. Any other value,
		// null included, gives CNAB240.
		LayoutArquivo layout = XorStringDecoderB.decode("").equals(contaCorrente.getLayoutArquivoRemessa()) ? LayoutArquivo.CNAB400 : LayoutArquivo.CNAB240;
		ByteArrayOutputStream arquivo = uBoleto.geraRemessa(layout, contaCorrente.getCodificacaoArquivoRemessa(), beneficiario, boletos, sequencia);
		this.nomeArquivo = uBoleto.getNomeArquivoRemessa(beneficiario, sequencia, layout);
		// Runs after the name is computed because it stores nomeArquivo. The file bytes are
		// returned only if this saving step does not throw.
		criaArquivoRemessa(sessao, contaCorrente, sequencia, idCarteira, desconto, instrucaoCobranca, diasProtesto, acaoGeracaoRemessa);
		return arquivo;
	}

	/**
	 * Grava a remessa (com os documentos de cobrança) e avança a sequência de remessas da conta.
	 */
	public void criaArquivoRemessa(Sessao sessao, ContaCorrente contaCorrente, int sequencia, Long idCarteira, BigDecimal desconto,
			InstrucaoCobranca instrucaoCobranca, Integer diasProtesto, ContaCorrenteAcaoGeracaoRemessa acaoGeracaoRemessa) throws UnicoMensagemUsuarioException {
		ArquivoRemessa arquivoRemessa = new ArquivoRemessa();
		arquivoRemessa.setIdContaCorrente(contaCorrente.getId());
		arquivoRemessa.setDescricaoContaCorrente(contaCorrente.getDescricao());
		arquivoRemessa.setIdContaCorrenteCarteira(idCarteira);
		arquivoRemessa.setSequencia(sequencia);
		arquivoRemessa.setDataGravacao(DataHoraFactory.getData());
		arquivoRemessa.setIdUsuario(sessao.getIdUsuario());
		arquivoRemessa.setIdFilial(sessao.getIdFilial());
		arquivoRemessa.setPercDescontoAteVencimento(desconto);
		// A null instruction stores a null protest instruction.
		arquivoRemessa.setInstrucaoProtesto(instrucaoCobranca == null ? null : instrucaoCobranca.getId());
		if (acaoGeracaoRemessa != null && acaoGeracaoRemessa.getAcaoCobranca() != null) {
			arquivoRemessa.setCodigoAcaoCobranca(acaoGeracaoRemessa.getAcaoCobranca().getCodigoAcaoCobranca());
			arquivoRemessa.setDescricaoAcaoCobranca(acaoGeracaoRemessa.getAcaoCobranca().getDescricaoAcaoCobranca());
		}
		arquivoRemessa.setNomeArquivo(nomeArquivo);
		arquivoRemessa.setObservacao(observacao);
		// Documents without their own instruction inherit the batch instruction, while those that
		// have one keep it. The objects are changed in place.
		for (DocumentoCobranca documento : documentos) {
			if (documento.getInstrucaoCobranca() == null) {
				documento.setInstrucaoCobranca(instrucaoCobranca);
			}
		}
		arquivoRemessa.setDocumentosCobranca(documentos);
		// Missing days are stored as 0.
		arquivoRemessa.setNumeroDiasInstrucao(diasProtesto == null ? 0 : diasProtesto);
		this.idArquivoGerado = ArquivoRemessaCommonRN.getInstance().incluir(arquivoRemessa, sessao);
		// The account sequence advances only after the remittance has been included. If that
		// include throws, the account keeps its old number.
		contaCorrente.setSequenciaRemessa(sequencia);
		ContaCorrenteCommonRN.getInstance().alterar(contaCorrente, sessao);
	}

	public Long getIdArquivoGerado() {
		return idArquivoGerado;
	}

	public String getNomeArquivo() {
		return nomeArquivo;
	}

	public String getCodigoBanco() {
		return codigoBanco;
	}

	public String getCarteira() {
		return carteira;
	}
}
