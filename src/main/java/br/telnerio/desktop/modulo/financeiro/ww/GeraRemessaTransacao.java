/*
 * Generates a bank remittance for a list of collection documents and, when the current account has
 * no online integration, writes it to a directory on disk. All of this work runs in the full
 * constructor, in this order: it stores the bank key, agency and account number, builds and
 * creates the target directory, asks the GeraRemessaRN singleton for the remittance bytes, then
 * writes them under the file name that singleton reports. The id and file-name getters also read
 * from that singleton, so they reflect its most recent generation.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.uboleto.UBoleto;
import br.telnerio.commons.core.uboleto.boleto.Beneficiario;
import br.telnerio.commons.core.uboleto.boleto.Boleto;
import br.telnerio.commons.core.uboleto.enums.InstrucaoCobranca;
import br.telnerio.commons.core.uboleto.util.StreamHelper;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteAcaoGeracaoRemessa;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.DocumentoCobranca;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.financeiro.cobranca.GeraRemessaRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.GeraBoletoRNSimplificada;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigDecimal;
import java.util.List;

import unnamed.XorStringDecoderA;

public class GeraRemessaTransacao extends AbstractRegraNegocioSimplificada {

	/**
	 * Created lazily by getInstance through the no-argument constructor, so that instance
	 * generates nothing and its path fields stay null.
	 */
	private static GeraRemessaTransacao instance;
	
	/**
	 * Fallback base directory, used only when property 308 of the branch is blank; it is built
	 * once, when the class loads.
	 */
	private static final String DIR_REMESSA = GeraBoletoRNSimplificada.DIR_COBRANCA+
			XorStringDecoderA.decryptWithFixedKey("")+Util.fileSeparator;
	
	private String codigoBanco;
	private String codigoCarteira;
	private String numeroConta;

	/**
	 * Set only by montaDiretorio, so it stays null for accounts with online integration.
	 */
	public String CAMINHO_REMESSA;
	
	public GeraRemessaTransacao() {}
	
	public GeraRemessaTransacao(Sessao sessao, List<DocumentoCobranca> documentoCobranca, UBoleto uBoleto,
			Beneficiario beneficiario, List<Boleto> boletos, ContaCorrente contaCorrente,
			String chaveGeracaoBoleto, String numeroAgencia, Long empresa, BigDecimal valorTotal,
			InstrucaoCobranca tipoInstrucao, int tipoGeracaoBoleto, ContaCorrenteAcaoGeracaoRemessa acaoGeracaoRemessa)
			throws UnicoMensagemUsuarioException {

		super();
		
		// The generation key is stored as the bank code and the agency number as the wallet code;
		// montaDiretorio uses both as path segments, so they must be set before it runs.
		this.codigoBanco = chaveGeracaoBoleto;
		this.codigoCarteira = numeroAgencia;
		this.numeroConta = contaCorrente.getNumeroConta();
		
		// This one flag controls both directory creation and file writing, so integrated accounts
		// still generate the remittance but never store it locally.
		boolean possuiIntegracaoOnline = ContaCorrenteRN.getInstance().possuiIntegracaoOnline(contaCorrente);

		if (!possuiIntegracaoOnline) {
			montaDiretorio(sessao);
		}
		
		try {
			ByteArrayOutputStream realizaGeracaoRemessa = GeraRemessaRN.getInstance()
					.getRemessa(sessao, documentoCobranca, uBoleto, beneficiario, boletos, contaCorrente,
							chaveGeracaoBoleto, numeroAgencia, empresa, valorTotal, tipoInstrucao, tipoGeracaoBoleto,acaoGeracaoRemessa);
			
			if (!possuiIntegracaoOnline) {
				File arquivoFinalRemessa = null;

				// When no path was built, the file passed to the writer stays null.
				if (!Util.stringNullOrEmpty(this.CAMINHO_REMESSA)) {
					arquivoFinalRemessa = new File(CAMINHO_REMESSA
							+ XorStringDecoderA.decryptWithFixedKey("") + getNomeArquivo());
				}
				new StreamHelper().escreveArquivo(arquivoFinalRemessa, realizaGeracaoRemessa);
			}
		} catch (UnicoMensagemUsuarioException e) {
			// Rewraps the failure with the original message appended, keeping the cause attached.
			throw new  UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")+ e.getMessage(), e);
		}
	}
	
	public static GeraRemessaTransacao getInstance() {
		if (instance==null) {
			instance = new GeraRemessaTransacao();
		}
		return instance;
	}
	
	/**
	 * Path is base directory, bank key, account number and agency joined in that order; the
	 * property value gets a file separator before the key, while DIR_REMESSA already ends with
	 * one.
	 */
	private void montaDiretorio(Sessao sessao) throws UnicoMensagemUsuarioException {
		String diretorioPadrao = PropriedadeRN.getInstance().getPropriedadeString(
				sessao.getFilial(),
				308);
		if (!Util.stringNullOrEmpty(diretorioPadrao)) {
			CAMINHO_REMESSA = diretorioPadrao + Util.fileSeparator + this.codigoBanco
					+ XorStringDecoderA.decryptWithFixedKey("") + this.numeroConta+ XorStringDecoderA.decryptWithFixedKey("")
					+ this.codigoCarteira;
		} else
			CAMINHO_REMESSA = DIR_REMESSA + this.codigoBanco
					+ XorStringDecoderA.decryptWithFixedKey("") + this.numeroConta+ XorStringDecoderA.decryptWithFixedKey("")
					+ this.codigoCarteira;
		// Runs before generation, so the directory exists when the constructor writes the file.
		Util.criarDiretorio(CAMINHO_REMESSA);
	}

	/**
	 * Only meaningful after a full constructor call has generated a remittance.
	 */
	public Long getIdArquivoGerado() {
		return GeraRemessaRN.getInstance().getIdArquivoGerado();
	}

	public String getNomeArquivo() {
		return GeraRemessaRN.getInstance().getNomeArquivo();
	}
}
