/*
 * Links each reseller contract to the final clients found in the licence web-service log. grava
 * runs the import for every open contract from the date in the view, and
 * importarLicencaParaContratos can also be called for a single contract. One log connection is
 * opened per run and shared by all contracts, while each contract is written in a transaction of
 * its own, so contracts finished before a failure stay committed. For each contract, every log row
 * yields an Info whose licences are scanned. Every licence CNPJ that is not the reseller's own and
 * is not yet on the contract becomes a new ContratoVendaClienteFinal.
 */
package br.telnerio.desktop.modulo.telnerio.relatorios;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.logtracker.pojo.Info;
import br.telnerio.commons.core.logtracker.pojo.InfoLicenca;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ContratoVendaClienteFinal;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.vendas.ContratoVenda;
import br.telnerio.commons.domain.pojo.vendas.StatusContrato;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;
import br.telnerio.commons.modulo.contrato.regranegocio.ContratoVendaRN;
import br.telnerio.commons.modulo.telnerio.regranegocio.ContratoVendaClienteFinalRN;
import br.telnerio.commons.modulo.telnerio.regranegocio.InfoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

/**
 * Importa do registro do serviço web de licenças os clientes finais de cada contrato de revenda
 * (programa 9000023): para cada licença ativada com o CNPJ da revenda do contrato, o cliente final
 * (CNPJ e razão social) que ainda não está no contrato é incluído nele. Só lê o registro e grava os
 * clientes finais; as licenças e a sua validação ficam como estão.
 */
public class ImportadorLicencaLogWebService extends JanelaTransacao<ImportadorLicencaLogWebServiceView> {

	public static final long serialVersionUID = 1L;

	public ImportadorLicencaLogWebService() {
		super(null, XorStringDecoderA.decode(""));
		setFecharAoGravar(false);
		// a importação abre e fecha a transação de cada contrato (como na chamada da tela de contratos)
		setUsarTransacaoAoGravar(false);
		setFormPanel(new ImportadorLicencaLogWebServiceView());
	}

	@Override
	protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
		// No contract id is passed, so every open contract is processed, and the summary is shown.
		importarLicencaParaContratos(sessao, getFormPanel().getEditDataInicial().getLocalDate(), null, true);
	}

	/**
	 * Importa os clientes finais para os contratos.
	 *
	 * @param sessao sessão que grava
	 * @param dataInicial lê o registro a partir desta data; nulo, o registro todo
	 * @param idContratoVenda só este contrato; nulo, todos os contratos abertos
	 * @param mostrarResumo avisa ao final quantos clientes finais foram incluídos
	 */
	public void importarLicencaParaContratos(Sessao sessao, LocalDate dataInicial, Long idContratoVenda, boolean mostrarResumo)
			throws UnicoMensagemUsuarioException {
		List<ContratoVenda> contratos = new ArrayList<>();
		// With an id, only that contract is taken, whatever its status. An unknown id leaves the
		// list empty; the run still opens the log connection and reports 0.
		if (idContratoVenda != null) {
			ContratoVenda contrato = ContratoVendaRN.getInstance().buscarPorId(idContratoVenda);
			if (contrato != null) {
				contratos.add(contrato);
			}
		} else {
			for (ContratoVenda contrato : ContratoVendaRN.getInstance().buscarLista()) {
				// Without an id, only contracts with status ABERTO are imported, and the rest are
				// skipped without a query.
				if (StatusContrato.ABERTO.equals(contrato.getStatus())) {
					contratos.add(contrato);
				}
			}
		}

		// The log keeps dates as milliseconds. A null start date becomes 0, so the lower bound
		// takes in the whole log.
		long inicio = dataInicial != null ? DataHoraFactory.localDate2Millis(dataInicial) : 0L;
		int incluidos = 0;
		// Try-with-resources closes the connection even when a contract fails partway through.
		try (Connection conexao = ConexaoLogWebService.abrir()) {
			for (ContratoVenda contrato : contratos) {
				// The count adds up across contracts: 2 from one and 3 from another gives 5 in the
				// summary.
				incluidos += importarContrato(sessao, conexao, contrato, inicio);
			}
		} catch (SQLException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), e);
		}

		if (mostrarResumo) {
			MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + incluidos);
		}
	}

	/** Clientes finais das licenças ativadas pela revenda do contrato; devolve quantos foram incluídos. */
	private int importarContrato(Sessao sessao, Connection conexao, ContratoVenda contrato, long inicio)
			throws SQLException, UnicoMensagemUsuarioException {
		Entidade revenda = EntidadeCommonRN.getInstance().buscarPorId(contrato.getIdCliente());
		// A reseller without a CNPJ can't be matched in the log, so the contract is skipped before
		// any transaction is opened.
		if (revenda == null || Util.stringNullOrEmpty(revenda.getCnpjCpf())) {
			return 0;
		}
		String cnpjRevenda = Util.apenasNumeros(revenda.getCnpjCpf());

		int incluidos = 0;
		// The transaction covers all inclusions for this contract, and they are committed together
		// after the last row.
		ConnectionSql.inicioTransacao();
		try (PreparedStatement consulta = conexao.prepareStatement(XorStringDecoderA.decode(""))) {
			consulta.setString(1, cnpjRevenda);
			// Parameter 1 is the reseller's CNPJ after Util.apenasNumeros and parameter 2 is the
			// start in milliseconds. Column 1 of each row is the key handed to InfoRN.
			consulta.setLong(2, inicio);
			try (ResultSet linhas = consulta.executeQuery()) {
				while (linhas.next()) {
					Info info = InfoRN.getInstance().get(linhas.getString(1));
					// Rows whose Info can't be found, or that have no licences, add nothing.
					if (info == null || Util.listNullOrEmpty(info.getLicencas())) {
						continue;
					}
					for (InfoLicenca licenca : info.getLicencas()) {
						String cnpj = Util.apenasNumeros(licenca.getCnpj());
						// Both CNPJs pass through Util.apenasNumeros, so the reseller check and
						// the lookup on the contract compare the same form. The reseller's own
						// licences and CNPJs already on the contract are skipped, so a rerun adds
						// only new clients.
						if (Util.stringNullOrEmpty(cnpj) || cnpj.equals(cnpjRevenda)
								|| ContratoVendaClienteFinalRN.getInstance().buscarPorIdContratoCNPJ(contrato.getId(), cnpj) != null) {
							continue;
						}
						ContratoVendaClienteFinal clienteFinal = new ContratoVendaClienteFinal();
						clienteFinal.setIdContratoVenda(contrato.getId());
						clienteFinal.setCnpj(cnpj);
						clienteFinal.setRazaoSocial(licenca.getRazaoSocial());
						ContratoVendaClienteFinalRN.getInstance().incluir(clienteFinal, sessao);
						incluidos++;
					}
				}
			}
			ConnectionSql.commit();
		} finally {
			// This runs on success and on failure alike. Whenever ConnectionSql still reports a
			// started transaction, such as after an exception before commit, this contract's
			// inclusions are rolled back.
			if (ConnectionSql.isTransacaoIniciada()) {
				ConnectionSql.rollback();
			}
		}
		return incluidos;
	}
}
