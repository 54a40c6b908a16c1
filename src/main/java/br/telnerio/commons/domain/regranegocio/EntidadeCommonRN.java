/*
 * Manages the business rules for entities such as customers, suppliers and sellers. The credit
 * check combines several inputs: entity flags, branch properties and feature toggles, plus the
 * totals of open documents, receivables and dependants' debts; for a dependant it also folds in
 * the parent's result. The grid, combo and prompt builders add type, inactive, branch and search
 * conditions to a GridControler or USelect, and the web combo runs its select and maps each row
 * into an Entidade. The save overrides run the base persistence together with many detail-record
 * rule classes in a fixed order. On update, detail records are deleted before the base save and
 * written again after it. Other helpers create entities from an imported field map or from a
 * branch, keep the branch link in sync, and validate type flags and stock locations.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.execoes.UnicoPerguntaUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.EntidadeCommonDAO;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.LimiteCreditoEntidade;
import br.telnerio.commons.domain.pojo.entidade.ConfiguracaoLimiteCredito;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.EntidadeDependente;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeDependenteRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.OrdemServicoRN;
import java.time.LocalDate;
import java.util.ArrayList;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelPautaPreco;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.model.TipoDadoBase;
import br.telnerio.commons.core.sql.usql.Caso;
import br.telnerio.commons.core.sql.usql.Constante;
import br.telnerio.commons.core.sql.usql.Escolha;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.domain.pojo.Contato;
import br.telnerio.commons.domain.pojo.Endereco;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidadeRevenda;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;
import br.telnerio.commons.core.prompt.PromptControler;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.ComportamentoClienteAtrasoVendas;
import java.time.temporal.ChronoUnit;
import java.util.Map;
import br.telnerio.commons.domain.pojo.Cep;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.crm.EntidadeContato;
import br.telnerio.commons.domain.pojo.crm.TipoContato;
import java.util.HashMap;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.domain.pojo.CartaoFidelidadeConfiguracao;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeAnexoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeBiometriaRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeCondicaoPagamentoRN;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.util.InativoFilial;
import br.telnerio.commons.domain.pojo.CpfToken;
import br.telnerio.commons.domain.pojo.StatusEnvioCpfToken;
import br.telnerio.commons.domain.pojo.StatusTokenizacaoCpfEntidade;
import br.telnerio.commons.modulo.pdv.regranegocio.CpfTokenRN;
import br.telnerio.commons.sped.regranegocio.DadosEntidadeAlteradaRN;
import java.util.Objects;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.core.sql.model.Dominio;
import br.telnerio.commons.domain.pojo.EntidadeBiometria;

/**
 * Regras de negócio para a entidade {@link Entidade}.
 */
/**
 * EntidadeCommonRN
 *
 * Regras de negocio relacionadas a customer entity
 */
/**
 * Business rules for entities: saving, updating and deleting an entity together with its related records.
 */
public class EntidadeCommonRN extends AbstractRegraNegocio<Entidade, EntidadeCommonDAO> {

    /**
     * Builds a fresh EntidadeCommonDAO for this rule instance; the shared instance used elsewhere
     * comes from getInstance, not from this constructor.
     */
    public EntidadeCommonRN() {
        super(new EntidadeCommonDAO());
    }

    /**
     * @param dao - O DAO usado pela regra de negócio.
     */
    public EntidadeCommonRN(EntidadeCommonDAO dao) {
        // Lets a caller supply the DAO, so every getDao() call in this class goes through the
        // given object.
        super(dao);
    }

    /**
     * Verifica o limite de crédito do cliente, ignorando até dois documentos.
     *
     * @param sessao               - A sessão que faz a chamada.
     * @param idEntidade           - Valor id da entidade para buscar o limite de crédito.
     * @param idCondigoPagamento   - Valor id do condigo de pagamento.
     * @param totalMovimentacao    - Valor do total da movimentação do documento.
     * @param verificarEntidade    - Para checar as restrições de crédito e atrasos da entidade.
     * @param idDocumento          - Documento a ser ignorado na busca do limite de crédito.
     * @param idDocumentoIgnorado2 Além do documento do parâmetro anterior, é possível ignorar mais um documento
     * @return <code>true</code> se a entidade foi encontrada. E <code>false</code> se a entidade não foi encontrada.
     * @throws UnicoMensagemUsuarioException
     */
    public boolean verificaSeEstourouLimiteCreditoCliente(
            Sessao sessao,
            Long idEntidade,
            Long idCondigoPagamento,
            BigDecimal totalMovimentacao,
            boolean verificarEntidade,
            Long idDocumento,
            Long idDocumentoIgnorado2) throws UnicoMensagemUsuarioException {
        // Wraps each single id in a one-element list, or uses null when it is null or zero, so "no
        // document" means "no filter" further down. Example: idDocumento 15 and
        // idDocumentoIgnorado2 0 give [15] and null.
        List<Long> documentos = !Util.longNullOuZero(idDocumento) ? Arrays.asList(idDocumento) : null;
        List<Long> documentosIgnorados = !Util.longNullOuZero(idDocumentoIgnorado2) ? Arrays.asList(idDocumentoIgnorado2) : null;

        // The first list ends up filtering the open-document totals and the second filters the
        // service-order total, as the call in the list-based method shows.
        return verificaSeEstourouLimiteCreditoClienteIgnorandoDocumentos(sessao, idEntidade, idCondigoPagamento, totalMovimentacao, verificarEntidade, documentos, documentosIgnorados);
    }

    /**
     * Verifica o limite de crédito do cliente, ignorando os documentos informados.
     *
     * @param sessao              - A sessão que faz a chamada.
     * @param idEntidade          - Valor id da entidade para buscar o limite de crédito.
     * @param idCondigoPagamento  - Valor id do condigo de pagamento.
     * @param totalMovimentacao   - Valor do total da movimentação do documento.
     * @param verificarEntidade   - Para checar as restrições de crédito e atrasos da entidade.
     * @param documentos          - Documentos a serem ignorados na busca do limite de crédito.
     * @param documentosIgnorados - Outros documentos a serem ignorados na busca do limite de crédito.
     * @return <code>true</code> se a entidade foi encontrada. E <code>false</code> se a entidade não foi encontrada.
     * @throws UnicoMensagemUsuarioException
     */
    public boolean verificaSeEstourouLimiteCreditoClienteIgnorandoDocumentos(
            Sessao sessao,
            Long idEntidade,
            Long idCondigoPagamento,
            BigDecimal totalMovimentacao,
            boolean verificarEntidade,
            List<Long> documentos,
            List<Long> documentosIgnorados) throws UnicoMensagemUsuarioException {

        // A null total becomes zero so the advance subtraction and the compareTo below cannot fail
        // on null.
        if (totalMovimentacao == null) {
            totalMovimentacao = BigDecimal.ZERO;
        }

        Entidade entidade;

        // The lookup goes through the pooled instance rather than this. The result only reports
        // whether the entity exists: false when it is not found, true on every other path that
        // does not throw, whether or not the limit was exceeded.
        if ((entidade = EntidadeCommonRN.getInstance().buscarPorId(idEntidade)) != null) {

            // Restricted credit is stored as an int flag and blocks only when the caller asks for
            // entity checks. Entities created by criaEntidadePorMap get this flag set to 1.
            boolean creditoRestrito = entidade.getCreditoRestrito() == 1;
            if (creditoRestrito && verificarEntidade) {
                throw new UnicoMensagemUsuarioException(
                        XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode(""));
            }

            // Branch property 171 governs inactive entities: when it is false, an inactive entity
            // is rejected and the message includes its code.
            if (!PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 171)) {

                if (entidade.isInativo()) {
                    throw new UnicoMensagemUsuarioException(
                            XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode("") + entidade.getCodigo() + XorStringDecoderB.decode(""));
                }
            }

            // somente quando possuir a funcionalidade ativa
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ADIANTAMENTO)) {
                // The advance balance reduces the amount being checked. Example: a total of 500
                // with an advance of 200 is compared as 300; an advance larger than the total
                // gives a negative amount, which never exceeds a non-negative available limit.
                BigDecimal adiantamento = FinanceiroDadoCommonRN.getInstance().buscaSaldoAdiantamentoPorEntidade(idEntidade);
                totalMovimentacao = totalMovimentacao.subtract(adiantamento);
            }

            // Builds the configuration from the session branch. It passes documentos as the DAV
            // filter and documentosIgnorados as the service-order filter, so each list excludes
            // its own kind of document from the open totals.
            LimiteCreditoEntidade credito = buscaLimiteCredito(entidade.getId(), idCondigoPagamento, documentos, documentosIgnorados, new ConfiguracaoLimiteCredito(sessao.getFilial()));
            if (credito != null) {
                // The overdue block applies only when the credit-limit feature is active, the
                // entity is overdue beyond tolerance and entity checks are requested. The overdue
                // query runs before verificarEntidade is tested, because of the operand order.
                boolean entidadeBloqueadaPorAtraso = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO)
                        && isEntidadeBloqueadaPorAtraso(sessao, idEntidade)
                        && verificarEntidade;

                // An entity marked to allow sales while overdue passes even when it is overdue;
                // otherwise the message includes code and name.
                if (entidadeBloqueadaPorAtraso && !credito.isLiberarAtrasos()) {
                    throw new UnicoMensagemUsuarioException(
                            XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode("") + entidade.getCodigo() + XorStringDecoderB.decode("") + entidade.getNome() + XorStringDecoderB.decode(""));
                }

                // A null available limit skips the comparison entirely. The limit is exceeded only
                // when available is strictly less than the amount. Example: available 1000 with
                // amount 1200 enters the branch; amount 1000 does not.
                if (credito.getLimiteCreditoDisponivel() != null && credito.getLimiteCreditoDisponivel().compareTo(totalMovimentacao) < 0) {

                    // Property 35 is compared case-insensitively. Depending on the match, the
                    // method returns true, asks the user through UnicoPerguntaUsuarioException, or
                    // blocks through UnicoMensagemUsuarioException. A null or unmatched value
                    // falls through to the final return true.
                    String p35 = PropriedadeRN.getInstance().getPropriedadeString(sessao.getFilial(), 35);

                    if (p35 != null && p35.equalsIgnoreCase("")) {
                        return true;
                    } else if (p35 != null && p35.equalsIgnoreCase("")) {
                        throw new UnicoPerguntaUsuarioException(
                                XorStringDecoderB.decode(""),
                                XorStringDecoderB.decode(""));
                    } else if (p35 != null && p35.equalsIgnoreCase("")) {
                        throw new UnicoMensagemUsuarioException(
                                XorStringDecoderB.decode(""),
                                XorStringDecoderB.decode(""));
                    }
                }
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * Muda o tipo de pessoa de jurídica para física quando o cliente ou fornecedor tem endereço no estado do exterior.
     *
     * @param entidade - A entidade a ser verificada.
     */
    public void verificaTipoPessoaEstadoExterior(Entidade entidade) {
        // Applies only to entities flagged as customer or supplier (non-null, non-zero) that have
        // an address with a state id; the state row is then loaded to read its code.
        if (entidade != null
                && (!Util.intNullOuZero(entidade.getCliente())
                || !Util.intNullOuZero(entidade.getFornecedor()))) {
            if (entidade.getEndereco() != null
                    && !Util.longNullOuZero(entidade.getEndereco().getIdEstado())) {
                Estado estado = EstadoRN.getInstance().buscarPorId(
                        entidade.getEndereco().getIdEstado());
                // When the stored state code matches the fixed code, only a JURIDICA entity is
                // switched to FISICA; other person types stay as they are. The state code must be
                // non-null here, because equalsIgnoreCase is called on it.
                if (estado != null
                        && estado.getCodigo().equalsIgnoreCase(
                        XorStringDecoderB.decode(""))) {
                    if (TipoPessoa.JURIDICA.equals(entidade.getTipoPessoa())) {
                        entidade.setTipoPessoa(TipoPessoa.FISICA);
                    }
                }
            }
        }
    }

    /**
     * These convenience overloads pass null for the payment method and both document filters where
     * they are absent. A default ConfiguracaoLimiteCredito is built when none is given, and all of
     * them end in the five-argument method.
     */
    public LimiteCreditoEntidade buscaLimiteCredito(Long idEntidade) {
        return buscaLimiteCredito(idEntidade, null, null, null, new ConfiguracaoLimiteCredito());
    }

    public LimiteCreditoEntidade buscaLimiteCredito(Long idEntidade, ConfiguracaoLimiteCredito configuracaoLimiteCredito) {
        return buscaLimiteCredito(idEntidade, null, null, null, configuracaoLimiteCredito);
    }

    public LimiteCreditoEntidade buscaLimiteCredito(Long idEntidade, Long idCondigoPagamento) {
        return buscaLimiteCredito(idEntidade, idCondigoPagamento, null, null, new ConfiguracaoLimiteCredito());
    }

    public LimiteCreditoEntidade buscaLimiteCredito(Long idEntidade, Long idCondigoPagamento, ConfiguracaoLimiteCredito configuracaoLimiteCredito) {
        return buscaLimiteCredito(idEntidade, idCondigoPagamento, null, null, configuracaoLimiteCredito);
    }


	/**
	 * Returns a LimiteCreditoEntidade holding the entity's limit, its own debt, its dependants'
	 * debt, the overdue-release flag and, for a dependant, the parent's result. The payment method
	 * is forwarded to every total only when the per-payment-method limit is used. An entity with
	 * dependants sums their debts. An entity without dependants but with a parent gets the parent
	 * computed by a recursive call and may take over the parent's limit.
	 */
	public LimiteCreditoEntidade buscaLimiteCredito(Long idEntidade, Long formaPgto, List<Long> idsFiltro, List<Long> idsFiltroOS, ConfiguracaoLimiteCredito configuracao) {
		Entidade cliente = null;
		BigDecimal limiteDisponivelPai = null;
		BigDecimal limiteCreditoEntidade = null;

		LimiteCreditoEntidade limiteCreditoRetorno = new LimiteCreditoEntidade();

		// Loads the entity once just to read its overdue-release flag. A missing entity yields
		// false.
		boolean liberaVendaClienteAtrasado = this.isLiberaVendaClienteAtrasado(idEntidade);

		// Being a dependant changes only the isDependente argument of the receivables query below.
		EntidadeDependente entidDependente = EntidadeDependenteRN.getInstance().buscarPorDependente(idEntidade);
		boolean isDependente = false;
		if (entidDependente != null) {
			isDependente = true;
		}

		boolean usaFormaPgto = false;
		// With the per-payment-method feature on and a non-zero formaPgto, the limit comes from
		// the payment-method table and cliente stays null. Otherwise the limit is taken from the
		// entity record, including any special limit that is currently valid.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO_FORMA_PGMTO) && !Util.longNullOuZero(formaPgto)) {
			limiteCreditoEntidade = LimiteCreditoFormaPgmtoCommonRN.getInstance().buscaLimiteCreditoPorFormaPgmto(idEntidade, formaPgto);
			usaFormaPgto = true;
		} else {
			cliente = this.buscarPorId(idEntidade);
			limiteCreditoEntidade = this.buscaLimiteCreditoEntidade(cliente);
		}

		// VENDA_NFCE and PREVENDA open totals are always counted. The two order kinds and the two
		// quote kinds are added only when the configuration enables them, and otherwise stay zero.
		BigDecimal pedidos = br.telnerio.commons.modulo.entidade.regranegocio.LimiteCreditoRN.getInstance().buscarTotalDocumentoPorTipoAbertoPorCliente(TipoDocumentoDAV.VENDA_NFCE, idsFiltro, (usaFormaPgto) ? formaPgto : null, configuracao.isConsideraVendasAVista(), idEntidade);
		BigDecimal prevendas = br.telnerio.commons.modulo.entidade.regranegocio.LimiteCreditoRN.getInstance().buscarTotalDocumentoPorTipoAbertoPorCliente(TipoDocumentoDAV.PREVENDA, idsFiltro, (usaFormaPgto) ? formaPgto : null, configuracao.isConsideraVendasAVista(), idEntidade);
		BigDecimal pedidosFat = BigDecimal.ZERO;
		BigDecimal pedidos2 = BigDecimal.ZERO;
		if (configuracao.isConsideraPedidos()) {
			pedidosFat = br.telnerio.commons.modulo.entidade.regranegocio.LimiteCreditoRN.getInstance().buscarTotalDocumentoPorTipoAbertoPorCliente(TipoDocumentoDAV.PEDIDO_FATURAMENTO, idsFiltro, (usaFormaPgto) ? formaPgto : null, configuracao.isConsideraVendasAVista(), idEntidade);
			pedidos2 = br.telnerio.commons.modulo.entidade.regranegocio.LimiteCreditoRN.getInstance().buscarTotalDocumentoPorTipoAbertoPorCliente(TipoDocumentoDAV.PEDIDO, idsFiltro, (usaFormaPgto) ? formaPgto : null, configuracao.isConsideraVendasAVista(), idEntidade);
		}

		BigDecimal oramentos = BigDecimal.ZERO;
		BigDecimal oramentosFat = BigDecimal.ZERO;
		if (configuracao.isConsideraOrcamentos()) {
			oramentosFat = br.telnerio.commons.modulo.entidade.regranegocio.LimiteCreditoRN.getInstance().buscarTotalDocumentoPorTipoAbertoPorCliente(TipoDocumentoDAV.ORCAMENTO_FATURAMENTO, idsFiltro, (usaFormaPgto) ? formaPgto : null,
					configuracao.isConsideraVendasAVista(), idEntidade);
			oramentos = br.telnerio.commons.modulo.entidade.regranegocio.LimiteCreditoRN.getInstance().buscarTotalDocumentoPorTipoAbertoPorCliente(TipoDocumentoDAV.ORCAMENTO, idsFiltro, (usaFormaPgto) ? formaPgto : null,
					configuracao.isConsideraVendasAVista(), idEntidade);
		}

		// Service orders use idsFiltroOS instead of idsFiltro, so each exclusion list applies only
		// to its own kind of document.
		BigDecimal ordemServicoEmAberto = BigDecimal.ZERO;
		if (configuracao.isConsideraOrdensServico()) {
			ordemServicoEmAberto = OrdemServicoRN.getInstance().buscarValorOrdensServicoEmAbertoPorCliente((usaFormaPgto) ? formaPgto : null, configuracao.isConsideraVendasAVista(), idsFiltroOS, idEntidade);
		}

		BigDecimal aPagarDependentePedidos = BigDecimal.ZERO;
		// Open receivables for the entity itself, limited to the payment method when one is in
		// use.
		BigDecimal aPagar = FinanceiroDadoCommonRN.getInstance().buscaValorAPagar(TipoFinanceiro.RECEBER, (usaFormaPgto) ? formaPgto : null, isDependente, idEntidade);

		BigDecimal pedidos2Dependentes = BigDecimal.ZERO;
		BigDecimal pedidosDependentes = BigDecimal.ZERO;
		BigDecimal oramentosDependentes = BigDecimal.ZERO;
		BigDecimal oramentosFatDependentes = BigDecimal.ZERO;
		BigDecimal prevendasDependentes = BigDecimal.ZERO;
		BigDecimal vendasNfceDependentes = BigDecimal.ZERO;
		BigDecimal ordemServicoDependentes = BigDecimal.ZERO;

		// The two branches are exclusive. An entity that has dependants sums receivables and open
		// documents for all of them. Only when it has none is it looked up as a dependant of some
		// parent.
		boolean entidadeTemDependentes = EntidadeDependenteCommonRN.getInstance().entidadeTemDependentes(idEntidade);
		if (entidadeTemDependentes) {
			// The dependants' ids are converted to an array for each query. PREVENDA and
			// VENDA_NFCE are always summed for them; the other kinds follow the same configuration
			// switches as for the entity itself.
			List<Long> idsDependentes = buscaEntidadesParaDivida(idEntidade);
			aPagarDependentePedidos = FinanceiroDadoCommonRN.getInstance().buscaValorAPagar(TipoFinanceiro.RECEBER, (usaFormaPgto) ? formaPgto : null, false, idsDependentes.toArray(new Long[idsDependentes.size()]));
			if (configuracao.isConsideraPedidos()) {
				pedidosDependentes = br.telnerio.commons.modulo.entidade.regranegocio.LimiteCreditoRN.getInstance().buscarTotalDocumentoPorTipoAbertoPorCliente(TipoDocumentoDAV.PEDIDO_FATURAMENTO, idsFiltro, (usaFormaPgto) ? formaPgto : null,
						configuracao.isConsideraVendasAVista(), idsDependentes.toArray(new Long[idsDependentes.size()]));
				pedidos2Dependentes = br.telnerio.commons.modulo.entidade.regranegocio.LimiteCreditoRN.getInstance().buscarTotalDocumentoPorTipoAbertoPorCliente(TipoDocumentoDAV.PEDIDO, idsFiltro, (usaFormaPgto) ? formaPgto : null,
						configuracao.isConsideraVendasAVista(), idsDependentes.toArray(new Long[idsDependentes.size()]));
			}

			if (configuracao.isConsideraOrcamentos()) {
				oramentosFatDependentes = br.telnerio.commons.modulo.entidade.regranegocio.LimiteCreditoRN.getInstance().buscarTotalDocumentoPorTipoAbertoPorCliente(TipoDocumentoDAV.ORCAMENTO_FATURAMENTO, idsFiltro, (usaFormaPgto) ? formaPgto : null,
						configuracao.isConsideraVendasAVista(), idsDependentes.toArray(new Long[idsDependentes.size()]));
				oramentosDependentes = br.telnerio.commons.modulo.entidade.regranegocio.LimiteCreditoRN.getInstance().buscarTotalDocumentoPorTipoAbertoPorCliente(TipoDocumentoDAV.ORCAMENTO, idsFiltro, (usaFormaPgto) ? formaPgto : null,
						configuracao.isConsideraVendasAVista(), idsDependentes.toArray(new Long[idsDependentes.size()]));
			}

			if (configuracao.isConsideraOrdensServico()) {
				ordemServicoDependentes = OrdemServicoRN.getInstance().buscarValorOrdensServicoEmAbertoPorCliente((usaFormaPgto) ? formaPgto : null, configuracao.isConsideraVendasAVista(), idsFiltroOS,
						idsDependentes.toArray(new Long[idsDependentes.size()]));
			}
			prevendasDependentes = br.telnerio.commons.modulo.entidade.regranegocio.LimiteCreditoRN.getInstance().buscarTotalDocumentoPorTipoAbertoPorCliente(TipoDocumentoDAV.PREVENDA, idsFiltro, (usaFormaPgto) ? formaPgto : null,
					configuracao.isConsideraVendasAVista(), idsDependentes.toArray(new Long[idsDependentes.size()]));
			vendasNfceDependentes = br.telnerio.commons.modulo.entidade.regranegocio.LimiteCreditoRN.getInstance().buscarTotalDocumentoPorTipoAbertoPorCliente(TipoDocumentoDAV.VENDA_NFCE, idsFiltro, (usaFormaPgto) ? formaPgto : null,
					configuracao.isConsideraVendasAVista(), idsDependentes.toArray(new Long[idsDependentes.size()]));
		} else {
			Entidade entidadePai = EntidadeDependenteCommonRN.getInstance().getPaiDoDependente(idEntidade);
			if (entidadePai != null) {
				// The parent's full result uses the same payment method and filters, and is stored
				// on the result so callers can inspect it.
				LimiteCreditoEntidade limiteCreditoPai = buscaLimiteCredito(entidadePai.getId(), formaPgto, idsFiltro, idsFiltroOS, configuracao);

				limiteCreditoRetorno.setLimiteCreditoPai(limiteCreditoPai);

				limiteDisponivelPai = limiteCreditoPai.getLimiteCreditoDisponivel();

				// When the own limit is null or zero, or at least as large as the parent's limit,
				// the parent's limit replaces it and the flag is set. Example: own 3000 with
				// parent 2000 gives 2000; own 500 with parent 2000 keeps 500 and clears the
				// dependants' debt.
				if (Util.bigDecimalNullOrZero(limiteCreditoEntidade) || limiteCreditoEntidade.compareTo(limiteCreditoPai.getLimiteCredito()) >= 0) {
					limiteCreditoEntidade = limiteCreditoPai.getLimiteCredito();
					limiteCreditoRetorno.setUsarLImiteCreidoPai(true);
				} else {
					aPagarDependentePedidos = BigDecimal.ZERO;
				}
			}
		}

		// Own debt is the sum of receivables, NFC-e sales, pre-sales, both order kinds, both quote
		// kinds and service orders; any kind that was not queried contributes zero.
		limiteCreditoRetorno.setDivida(aPagar.add(pedidosFat).add(pedidos2).add(oramentos).add(oramentosFat).add(prevendas).add(ordemServicoEmAberto).add(pedidos));

		limiteCreditoRetorno.setLimiteCredito(limiteCreditoEntidade);

		// Dependants' debt uses the same document kinds plus their receivables, and is kept apart
		// from the own debt.
		limiteCreditoRetorno.setDividaDependentes(aPagarDependentePedidos.add(pedidosDependentes).add(pedidos2Dependentes).add(oramentosDependentes).add(oramentosFatDependentes).add(prevendasDependentes)
				.add(ordemServicoDependentes).add(vendasNfceDependentes));

		limiteCreditoRetorno.setLiberarAtrasos(liberaVendaClienteAtrasado);

		// When the parent's available amount is lower than what this entity's result reports as
		// available, the parent's value wins. Example: own available 800 with parent available 300
		// gives 300.
		if (limiteDisponivelPai != null && limiteDisponivelPai.compareTo(limiteCreditoRetorno.getLimiteCreditoDisponivel()) < 0) {
			limiteCreditoRetorno.setLimiteDisponivel(limiteDisponivelPai);
		}

		return limiteCreditoRetorno;
	}

	/**
	 * Collects the dependant ids linked to this entity in the order the detail rule returns them;
	 * an empty result list gives an empty id list.
	 */
	private List<Long> buscaEntidadesParaDivida(Long idEntidade) {
		List<Long> retorno = new ArrayList<>();
		List<EntidadeDependente> lista = EntidadeDependenteCommonRN.getInstance().buscarListaPorEntidade(idEntidade);
		for (EntidadeDependente ed : lista) {
			retorno.add(ed.getIdDependente());
		}
		return retorno;
	}

	/**
	 * Starts from zero for a missing entity, otherwise from the stored limit. The special limit
	 * replaces it only when the credit-limit feature is on, the special value is positive and
	 * today lies inside its validity window. A missing bound leaves that side open; with both
	 * bounds missing, the special limit never applies.
	 */
	private BigDecimal buscaLimiteCreditoEntidade(Entidade cliente) {
		LocalDate data = DataHoraFactory.getData();
		BigDecimal limiteCreditoEntidade = BigDecimal.ZERO;
		if (cliente != null) {
			limiteCreditoEntidade = cliente.getLimiteCredito();
			// BigDecimal.compareTo returns -1, 0 or 1, so == 1 means the special limit is strictly
			// positive; a special limit of zero is ignored.
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO) && cliente.getLimiteCreditoEspecial() != null && cliente.getLimiteCreditoEspecial().compareTo(BigDecimal.ZERO) == 1) {
				if (cliente.getValidadeInicialCreditoEspecial() != null && cliente.getValidadeFinalCreditoEspecial() != null) {
					// Both ends are inclusive. Example: a window from the 1st to the 31st applies
					// on the 1st, on the 15th and on the 31st, but not on the next day.
					if (data.compareTo(cliente.getValidadeInicialCreditoEspecial()) >= 0 && data.compareTo(cliente.getValidadeFinalCreditoEspecial()) <= 0) {
						limiteCreditoEntidade = cliente.getLimiteCreditoEspecial();
					}
				} else if (cliente.getValidadeInicialCreditoEspecial() != null) {
					if (data.compareTo(cliente.getValidadeInicialCreditoEspecial()) >= 0) {
						limiteCreditoEntidade = cliente.getLimiteCreditoEspecial();
					}
				} else if (cliente.getValidadeFinalCreditoEspecial() != null) {
					if (data.compareTo(cliente.getValidadeFinalCreditoEspecial()) <= 0) {
						limiteCreditoEntidade = cliente.getLimiteCreditoEspecial();
					}
				}
			}
		}

		return limiteCreditoEntidade;
	}

	/**
	 * @param sessao
	 *            - sessao do usuário que esta executando a ação.
	 * @param tipos
	 *            - um ou mais tipos de entidade para serem filtrados
	 * @return objeto GridControler com a lista de entidades
	 */
	public GridControler<EntidadeRN> getGridTableCombo(Sessao sessao, boolean pExibirEmpresa, TipoEntidade... tipos) {
		// The boolean is forwarded in the filtrarInativos position with verificarVendedor true.
		// Passing true therefore leaves out the condition that keeps only active rows.
		return this.getGridTableCombo(sessao, null, null, false, false, pExibirEmpresa, true, tipos);
	}

	
	public GridControler<EntidadeRN> getGridPropriedade(Sessao sessao,boolean filtrarInativos, TipoEntidade ... tipos) {
		// The same combo grid as above, with filtrarInativos taken directly from the caller. The
		// column at index 2 is then marked as the description column.
		GridControler<EntidadeRN> controle = getGridTableCombo(sessao, null, null,false,false,filtrarInativos, true ,tipos);
		controle.setColunaDescricao(2);
		return controle;

	}

	
	public GridControler<EntidadeRN> getGrid(Sessao sessao,TipoEntidade tipoEntidade) {
					
		List<ColunaSQL> colunas = new ArrayList<>();
		
		// Each column takes a name or expression, a label, a width and a visibility flag. The
		// width-0, false entries are carried in the select but not shown.
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));		
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""), 150, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""), 150, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""), 80, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode(""), 80, true, new String[]{XorStringDecoderB.decode("")}));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode(""), 80, true, new String[]{XorStringDecoderB.decode("")}));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""), 80, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""), 0, false));
		
		
		// The type's extra-table setting decides whether the grid joins its extra table.
		GridControler controle = new GridControler(sessao, this, colunas, tipoEntidade.getTabelaExtra());		 
		 
		// Paging follows branch property 182, the same property getPrompt uses.
		controle.setPaginado(PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 182));
		
		String campo = tipoEntidade.getCampo();
		// The default condition keeps only rows whose flag column for this type equals 1, and the
		// matching reference makes that column available to the query.
		controle.addCodicaoDefault(new Condicao(campo, Operador.IGUAL, 1));
		controle.addReferenciaDefault(new Referencia(campo,campo));		
		
		// Adds the active-only filter through the regular conditions; the type condition above
		// lives in the default list, so clearing the regular list there leaves it untouched.
		this.configurarGridControllerCampoInativo(controle, false);
		
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)){
			controle.addColunaCustomizavel(new ColunaCustomizavelPautaPreco(sessao));
		}
		
		return controle;

	}

	/**
	 * Clears the regular conditions and references first, so repeated calls replace the inactive
	 * filter instead of stacking copies. With mostraAtivosEInativos false it appends "AND (flag =
	 * 0 OR flag IS NULL)", so rows with a missing flag count as active.
	 */
	public void configurarGridControllerCampoInativo(GridControler<EntidadeCommonRN> controller,boolean mostraAtivosEInativos) {
		controller.limparCondicoes();
		controller.limparReferencias();
		
		if (!mostraAtivosEInativos) {
			controller.addReferencia(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			controller.addCondicao(new Condicao(OperadorLogico.E));
			controller.addCondicao(new Condicao(Separador.ABRE_PARENTESIS));
			controller.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
			controller.addCondicao(new Condicao(OperadorLogico.OU));
			controller.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
			controller.addCondicao(new Condicao(Separador.FECHA_PARENTESIS));
		}
	}

	public void configurarGridControllerFilialVendedor(GridControler controler,Sessao sessao, Long idFilialInformada) {
		// Does nothing without a session or when the branch property for filtering sellers by
		// branch is off. Otherwise the default conditions and references are replaced, not
		// extended.
		if (sessao != null && PropriedadeRN.getInstance().isFiltrarVendedorPorFilial(sessao.getFilial())) {
			controler.limparCondicoesDefault();
			controler.limparReferenciasDefault();
			// The new default keeps only representatives, so anything added earlier through the
			// default lists is dropped.
			controler.addReferenciaDefault(new Referencia(TipoEntidade.REPRESENTANTE.getCampo(), TipoEntidade.REPRESENTANTE.getCampo()));
			controler.addCodicaoDefault(new Condicao(TipoEntidade.REPRESENTANTE.getCampo(), Operador.IGUAL, 1));

			// restricts sellers to those linked to the given branch (or the session's branch)
			USelect select = new USelect("");
			select.add(new ColunaSQL(""));
			select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

			// A non-zero branch id from the caller takes precedence over the session branch; null
			// or zero falls back to sessao.getIdFilial().
			if (!Util.longNullOuZero(idFilialInformada)) {
				select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilialInformada));
			} else {
				select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getIdFilial()));
			}

			// The outer subquery selects ids whose linked value is contained in the
			// branch-filtered inner select. The final default condition then keeps grid rows whose
			// key is contained in that result.
			USelect selectSubQuery = new USelect(XorStringDecoderB.decode(""));
			selectSubQuery.add(new ColunaSQL(XorStringDecoderB.decode("")));
			selectSubQuery.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			selectSubQuery.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, select));

			controler.addCodicaoDefault(new Condicao(OperadorLogico.E));
			controler.addCodicaoDefault(new Condicao("", Operador.CONTIDO_EM, selectSubQuery));
		}
	}

	
	/**
	 * Builds the shared combo grid. The requested type flags are joined with OR inside one
	 * parenthesis group, and an inactive filter is ANDed when filtrarInativos is false. The
	 * current record is ORed back in, and an extra flag condition is added when levantar is set.
	 * The aberto flag tracks whether the group was opened, so the first type opens it and later
	 * ones add OR. A null tipos array skips both the type and the inactive conditions.
	 */
	public  GridControler getGridTableCombo(Sessao sessao, Long idFilial,Long idRegistroAtual,boolean temTabeleExtra,boolean levantar, boolean filtrarInativos, boolean verificarVendedor, TipoEntidade ... tipos){
		List<ColunaSQL> colunas = new ArrayList<>();		
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL("",XorStringDecoderB.decode(""), UnicoSistema.isWeb()?100:80, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""), UnicoSistema.isWeb()?320:200, true));		
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""), UnicoSistema.isWeb()?320:200, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""), UnicoSistema.isWeb()?130:100, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode(""), UnicoSistema.isWeb()?190:100, true, new String[] {XorStringDecoderB.decode("")}));
		colunas.add(new ColunaSQL("",XorStringDecoderB.decode(""),XorStringDecoderB.decode(""), UnicoSistema.isWeb()?40:100, true, new String[] {XorStringDecoderB.decode("")}));
		
		GridControler controler = new GridControler(sessao, this, colunas, temTabeleExtra);
		controler.addOrdemDefault(new Ordem(XorStringDecoderB.decode("")));
		boolean aberto = false;
		
		if(tipos!=null){
			// Seller security is read once before the loop and needs a session; without one,
			// representatives are treated like any other type.
			boolean segurancaRepresentante = sessao != null && PropriedadeRN.getInstance().isFiltrarVendedorPorFilial(sessao.getFilial());
			for (TipoEntidade tipo : tipos) {
			
				if(tipo.equals(TipoEntidade.TODOS)){
					continue;
				}
				
				if(tipo.equals(TipoEntidade.REPRESENTANTE)){
					// Inside the group, the representative term becomes "flag = 1 AND id IN
					// (subquery)". Because AND binds tighter than OR, the branch restriction
					// applies only to the representative alternative. Example: (cliente = 1 OR
					// representante = 1 AND id IN (...)).
					if(segurancaRepresentante && verificarVendedor){
						if(aberto){
							controler.addCodicaoDefault(new Condicao(OperadorLogico.OU));
						}else{
							aberto = true;
							controler.addCodicaoDefault(new Condicao(Separador.ABRE_PARENTESIS));
						}
						controler.addReferenciaDefault(new Referencia(tipo.getCampo(), tipo.getCampo()));
						controler.addCodicaoDefault(new Condicao(tipo.getCampo(), Operador.IGUAL, 1));

						// restricts sellers to those linked to the given branch (or the session's branch)
						USelect select = new USelect("");
						select.add(new ColunaSQL(""));
						select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

						// A non-zero idFilial overrides the session branch, as in
						// configurarGridControllerFilialVendedor.
						if (!Util.longNullOuZero(idFilial)) {
							select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
						} else {
							select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getIdFilial()));
						}

						USelect selectSubQuery = new USelect(XorStringDecoderB.decode(""));
						selectSubQuery.add(new ColunaSQL(XorStringDecoderB.decode("")));
						selectSubQuery.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
						selectSubQuery.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, select));

						controler.addCodicaoDefault(new Condicao(OperadorLogico.E));
						controler.addCodicaoDefault(new Condicao("", Operador.CONTIDO_EM, selectSubQuery));
					}else{
						if(!aberto){
							aberto = true;
							controler.addCodicaoDefault(new Condicao(Separador.ABRE_PARENTESIS));
						}else{
							controler.addCodicaoDefault(new Condicao(OperadorLogico.OU));
						}
						controler.addReferenciaDefault(new Referencia(tipo.getCampo(), tipo.getCampo()));						
						controler.addCodicaoDefault(new Condicao(tipo.getCampo(), Operador.IGUAL, 1));
					}
					// When representative is the only type requested, one more reference and a
					// flag = SIM condition are added for that case alone.
					if(tipos.length==1){
						controler.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
						controler.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
					}
					continue;
				}
					
				// Any other type opens the group on first use and is otherwise preceded by OR,
				// giving (flagA = 1 OR flagB = 1 ...).
				if(!aberto){
					aberto = true;
					controler.addCodicaoDefault(new Condicao(Separador.ABRE_PARENTESIS));
				}else{
					controler.addCodicaoDefault(new Condicao(OperadorLogico.OU));
				}
				controler.addReferenciaDefault(new Referencia(tipo.getCampo(), tipo.getCampo()));
				controler.addCodicaoDefault(new Condicao(tipo.getCampo(),Operador.IGUAL,1));
			}
			if(aberto){
				controler.addCodicaoDefault(new Condicao(Separador.FECHA_PARENTESIS));
			}

			// With filtrarInativos false, only inactive = NAO rows are kept. The condition is
			// wrapped in its own AND ( ... ) only when a type group precedes it.
			if(!filtrarInativos){
				if(aberto){
					controler.addCodicaoDefault(new Condicao(OperadorLogico.E));
					controler.addCodicaoDefault(new Condicao(Separador.ABRE_PARENTESIS));
				}
				controler.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
				controler.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
				if(aberto){
					controler.addCodicaoDefault(new Condicao(Separador.FECHA_PARENTESIS));
				}
			}
		}
		// A non-zero current record id is ORed after the other terms. SQL precedence makes it
		// ((types) AND (active)) OR id = x, so the selected record stays visible even if it is
		// inactive or of another type.
		if (!Util.longNullOuZero(idRegistroAtual)) {
			if(aberto){
				controler.addCodicaoDefault(new Condicao(OperadorLogico.OU));
				controler.addCodicaoDefault(new Condicao(Separador.ABRE_PARENTESIS));
			}
			controler.addCodicaoDefault(new Condicao("", Operador.IGUAL, idRegistroAtual));
			if(aberto){
				controler.addCodicaoDefault(new Condicao(Separador.FECHA_PARENTESIS));
			}
		}
		
		// levantar adds a joined reference and requires its flag column to equal 1.
		if(levantar){
			controler.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			controler.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""),Operador.IGUAL,1));
		}
		return controler;
	
	}


    // Monta a consulta de entidades do combo web com os filtros informados e converte cada linha em Entidade
    @SuppressWarnings("unchecked")
    public List<Entidade> buscaDadosSelectComboWeb(Sessao sessao, boolean buscarAtivos, boolean excluirFilial, boolean todos, int limit, String query, List<Long> ids,
                                                   boolean transportadora, Long idBusca, boolean ignoraInativo, List<TipoEntidade> tipos, TipoEntidade... tipoVar) {
        List<Entidade> lstEntidade = new ArrayList<Entidade>();
        USelect select = getGridTableCombo(sessao, null, null, buscarAtivos, excluirFilial, todos, ignoraInativo, tipoVar).getSelect();

        // These extra columns are read back by name in the row loop below, so any column added or
        // removed here must be matched by the corresponding getter there.
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));

        // Excludes the entity that represents the session's branch; this needs a session with a
        // branch.
        if (excluirFilial) {
            select.add(new Condicao("", Operador.DIFERENTE, sessao.getFilial().getIdEntidade()));
        }

        if (!Util.stringNullOrEmpty(query)) {

            // AND is inserted only when conditions already exist, so a search on an otherwise
            // unfiltered select does not start with a dangling operator.
            if (!select.getCondicoes().isEmpty()) {
                select.add(new Condicao(OperadorLogico.E));
            }

            select.add(new Condicao(Separador.ABRE_PARENTESIS));
            // With the accent-removal extension, the name, corporate-name and case columns are
            // cloned with that function. The case column yields 0 when the value starts with the
            // query and 1 otherwise, and previous orderings are replaced by it. Example: for
            // "ana", "Ana Souza" gets 0 and sorts before "Mariana", which gets 1.
            if (UnicoSistema.isPossuiExtensaoUnaccent()) {
                ColunaSQL colunaCase = select.getColunaSQLPeloAlias(XorStringDecoderB.decode("")).clonar();
                colunaCase.setAlias(XorStringDecoderB.decode(""));
                colunaCase.setEscolha(new Escolha(
                        new Caso(new Condicao(XorStringDecoderB.decode(""), Operador.COMECE_COM, query), new Constante(0)),
                        new Constante(1)));
                colunaCase.setFuncao(Funcao.REMOVER_ACENTO);

                ColunaSQL colunaNome = select.getColunaSQLPeloAlias(XorStringDecoderB.decode("")).clonar();
                colunaNome.setAlias(XorStringDecoderB.decode(""));
                colunaNome.setFuncao(Funcao.REMOVER_ACENTO);

                ColunaSQL colunaRazao = select.getColunaSQLPeloAlias(XorStringDecoderB.decode("")).clonar();
                colunaRazao.setAlias(XorStringDecoderB.decode(""));
                colunaRazao.setFuncao(Funcao.REMOVER_ACENTO);

                ColunaSQL colunaCpfCnpj;
                // The CPF/CNPJ column is added, with special characters stripped, only when the
                // query itself validates as a CPF or CNPJ; its condition compares digits only.
                if (permiteBuscarPorCpfCnpj(query)) {
                    colunaCpfCnpj = select.getColunaSQLPeloAlias(XorStringDecoderB.decode("")).clonar();
                    colunaCpfCnpj.setAlias(XorStringDecoderB.decode(""));
                    colunaCpfCnpj.setFuncao(Funcao.REMOVER_CARACTERES_ESPECIAIS);
                    select.add(colunaCpfCnpj);
                }

                select.add(colunaCase);
                select.add(colunaNome);
                select.add(colunaRazao);

                // The query has its accents removed before matching the accent-free columns, so
                // "José" and "Jose" find the same rows.
                select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, Util.removerAcentos(query)));
                select.add(new Condicao(OperadorLogico.OU));
                select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, Util.removerAcentos(query)));
                select.add(new Condicao(OperadorLogico.OU));
                select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, Util.removerAcentos(query)));
                if (permiteBuscarPorCpfCnpj(query)) {
                    select.add(new Condicao(OperadorLogico.OU));
                    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, Util.apenasNumeros(query)));
                }

                select.getOrdens().clear();
                Ordem order = new Ordem(XorStringDecoderB.decode(""));
                order.setGerarAlias(true);
                order.setGerarEscolha(true);
                order.setGerarFuncao(false);
                select.add(order);

            } else {
                // Without the extension, the raw query is matched with CONTEM against the same
                // columns and no ranking column or reordering is added.
                select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, query));
                select.add(new Condicao(OperadorLogico.OU));
                select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, query));
                select.add(new Condicao(OperadorLogico.OU));
                select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, query));
                if (permiteBuscarPorCpfCnpj(query)) {
                    select.add(new Condicao(OperadorLogico.OU));
                    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, query));
                }
            }

            select.add(new Condicao(OperadorLogico.OU));
            // Codes are matched as text when the database has alphanumeric codes or the query is
            // not purely numeric. Otherwise the code column found by name is converted to a
            // number, its select type becomes BIGINT/Long, and it is compared for equality.
            // Example: query "0042" becomes 42 and matches codes "42" and "042".
            if (codigoEntidadeContemAlfanumerico() || !Util.isApenasNumeros(query)) {
                select.add(new Condicao("", Operador.CONTEM, query));
            } else {
                ColunaSQL campo = select.getColunas().stream().filter(c -> c.getNome().equalsIgnoreCase("")).findFirst().orElse(null);
                if (campo != null) {
                    campo.setFuncao(Funcao.TO_NUMBER);
                    campo.setParametrosFuncao(new Object[]{""});
                    campo.setClasseValor(Long.class);
                    campo.setTipoDadoBase(TipoDadoBase.BIGINT);
                    select.add(new Condicao("", Operador.IGUAL, Util.string2Long(query)));
                }
            }
            select.add(new Condicao(OperadorLogico.OU));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, query));
            select.add(new Condicao(Separador.FECHA_PARENTESIS));
        }

        // Restricts the result to the given ids when the list is non-empty; null or empty applies
        // no id filter.
        if (!Util.listNullOrEmpty(ids)) {
            select.add(new Condicao("", Operador.CONTIDO_EM, ids.toArray(new Long[0])));
        }

        // Adds a joined reference and keeps only rows whose value equals the REVENDA id.
        if (transportadora) {
            select.add(new Referencia(XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoEntidadeRevenda.REVENDA.getId().intValue()));
        }

        // Each type in this list is excluded: the row must have that flag at 0 or null. This list
        // narrows the result, unlike the varargs types that select it.
        if (!Util.listNullOrEmpty(tipos)) {
            for (TipoEntidade tipo : tipos) {
                select.add(new ColunaSQL(tipo.getCampo()));
                select.add(new Condicao(OperadorLogico.E));
                select.add(new Condicao(Separador.ABRE_PARENTESIS));
                select.add(new Condicao(tipo.getCampo(), Operador.IGUAL, 0));
                select.add(new Condicao(OperadorLogico.OU));
                select.add(new Condicao(tipo.getCampo(), Operador.IS_NULL));
                select.add(new Condicao(Separador.FECHA_PARENTESIS));
            }
        }

        // A non-zero idBusca matches when any of the three compared columns equals it, grouped in
        // parentheses after AND.
        if (!Util.longNullOuZero(idBusca)) {
            select.add(new Condicao(OperadorLogico.E));
            select.add(new Condicao(Separador.ABRE_PARENTESIS));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idBusca));
            select.add(new Condicao(OperadorLogico.OU));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idBusca));
            select.add(new Condicao(OperadorLogico.OU));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idBusca));
            select.add(new Condicao(Separador.FECHA_PARENTESIS));
        }

        // A limit of 0 means no LIMIT clause; any other value is applied directly.
        if (limit != 0) {
            select.setLimit(limit);
        }

        Sql sql = new Sql(select);
        sql.executaQuery();

        // Each row becomes a new Entidade filled from the selected columns. Long and int getters
        // are used for ids and flags, and enums are resolved by id through EnumUtils.getPorId.
        while (sql.next()) {
            Entidade entidade = new Entidade();
            entidade.setId(sql.getLong(""));

            entidade.setCodigo(sql.getString(""));
            entidade.setInativo(sql.getInt(XorStringDecoderB.decode("")) == 1);
            entidade.setNome(sql.getString(XorStringDecoderB.decode("")));
            entidade.setRazaoSocial(sql.getString(XorStringDecoderB.decode("")));
            entidade.setCnpjCpf(sql.getString(XorStringDecoderB.decode("")));
            entidade.setCidade(sql.getString(XorStringDecoderB.decode("")));
            entidade.setEstado(sql.getString(XorStringDecoderB.decode("")));
            entidade.setCliente(sql.getInt(XorStringDecoderB.decode("")));
            entidade.setFornecedor(sql.getInt(XorStringDecoderB.decode("")));
            entidade.setIdRepresentante(sql.getLong(XorStringDecoderB.decode("")));
            entidade.setTipoPessoa(EnumUtils.getPorId(TipoPessoa.class, sql.getInt(XorStringDecoderB.decode(""))));
            entidade.setInscricaoEstadual(sql.getString(XorStringDecoderB.decode("")));
            entidade.setIdTransportadora(sql.getLong(XorStringDecoderB.decode("")));
            entidade.setIdPlanoContas(sql.getLong(XorStringDecoderB.decode("")));
            entidade.setIdRota(sql.getLong(XorStringDecoderB.decode("")));

            // Freight is read as a raw object so that a null column leaves the freight type unset;
            // otherwise its string form is parsed as the enum id.
            Object frete = sql.getObject(XorStringDecoderB.decode(""));
            if (frete != null) {
                entidade.setTipoFrete(EnumUtils.getPorId(TipoFrete.class, Integer.parseInt(frete.toString())));
            }

            entidade.setIdTipoDocumentoFinanceiro(sql.getLong(XorStringDecoderB.decode("")));
            entidade.setIdCondicaoPagamento(sql.getLong(XorStringDecoderB.decode("")));
            entidade.setPautaPreco(sql.getLong(XorStringDecoderB.decode("")));

            entidade.setTelefone(sql.getString(XorStringDecoderB.decode("")));
            entidade.setTelefone(sql.getString(XorStringDecoderB.decode("")));
            entidade.setTipoContribuinte(EnumUtils.getPorId(TipoContribuinte.class, sql.getInt(XorStringDecoderB.decode(""))));
            entidade.setEmail(sql.getString(XorStringDecoderB.decode("")));
            entidade.setEmailTecnico(sql.getString(XorStringDecoderB.decode("")));

            entidade.setInformacaoPdv(sql.getString(XorStringDecoderB.decode("")));

            // Main address built positionally from five strings and three ids; the argument order
            // must follow the Endereco constructor.
            Endereco endereco = new Endereco(sql.getString(XorStringDecoderB.decode("")),
                    sql.getString(XorStringDecoderB.decode("")),
                    sql.getString(XorStringDecoderB.decode("")),
                    sql.getString(XorStringDecoderB.decode("")),
                    sql.getString(XorStringDecoderB.decode("")),
                    sql.getLong(XorStringDecoderB.decode("")),
                    sql.getLong(XorStringDecoderB.decode("")),
                    sql.getLong(XorStringDecoderB.decode("")));

            entidade.setTelefone(sql.getString(XorStringDecoderB.decode("")));
            entidade.setCelular(sql.getString(XorStringDecoderB.decode("")));
            entidade.setEndereco(endereco);

            //localização entrega
            Endereco enderecoEntrega = new Endereco(sql.getString(XorStringDecoderB.decode("")),
                    sql.getString(XorStringDecoderB.decode("")),
                    sql.getString(XorStringDecoderB.decode("")),
                    sql.getString(XorStringDecoderB.decode("")),
                    sql.getString(XorStringDecoderB.decode("")),
                    sql.getLong(XorStringDecoderB.decode("")),
                    sql.getLong(XorStringDecoderB.decode("")), null);
            enderecoEntrega.setLatitude(sql.getBigDecimal(XorStringDecoderB.decode("")));
            enderecoEntrega.setLongitude(sql.getBigDecimal(XorStringDecoderB.decode("")));
            entidade.setEnderecoEntrega(enderecoEntrega);

            //contato entrega
            Contato contatoEntrega = new Contato();
            contatoEntrega.setNome(sql.getString(XorStringDecoderB.decode("")));
            contatoEntrega.setTipoPessoa(EnumUtils.getPorId(TipoPessoa.class, sql.getInt(XorStringDecoderB.decode(""))));
            contatoEntrega.setCnpjCpf(sql.getString(XorStringDecoderB.decode("")));
            contatoEntrega.setEmail(sql.getString(XorStringDecoderB.decode("")));
            contatoEntrega.setCelular(sql.getString(XorStringDecoderB.decode("")));
            contatoEntrega.setTelefone(sql.getString(XorStringDecoderB.decode("")));
            entidade.setContatoEntrega(contatoEntrega);

            entidade.setPlacaVeiculo(sql.getString(XorStringDecoderB.decode("")));
            entidade.setIdEstadoVeiculo(sql.getLong(XorStringDecoderB.decode("")));
            entidade.setIdClassificacaoCliente(sql.getLong(XorStringDecoderB.decode("")));
            entidade.setAverbacoes(sql.getString(XorStringDecoderB.decode("")));
            entidade.setNumeroApolice(sql.getString(XorStringDecoderB.decode("")));

            lstEntidade.add(entidade);
        }
        // The statement is closed after the last row has been mapped.
        sql.close();

        return lstEntidade;
    }


    public void permiteVender(Sessao sessao, Long entidadeId, boolean verificaCreditoRestrito, boolean verificaAtraso) throws UnicoMensagemUsuarioException {
        // Loads by id and delegates; an id that matches nothing gives a null entity, which passes
        // without checks.
        this.permiteVender(sessao, this.buscarPorId(entidadeId), verificaCreditoRestrito, verificaAtraso);
    }

    /**
     * Only entities whose customer flag equals SIM are checked; suppliers and other types always
     * pass. The checks run in order: inactive unless property 171 allows it, restricted credit
     * when requested, and overdue when requested and the entity is not released.
     */
    public void permiteVender(Sessao sessao, Entidade entidade, boolean verificaCreditoRestrito, boolean verificaAtraso) throws UnicoMensagemUsuarioException {
        if (entidade != null && EnumSimNao.SIM.getId().equals(entidade.getCliente())) {
            if (entidade.isInativo() && !PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 171)) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }

            if (EnumSimNao.SIM.getId().equals(entidade.getCreditoRestrito()) && verificaCreditoRestrito) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }

            // The release flag is tested before the overdue query, so released entities skip the
            // financial lookup entirely.
            if (verificaAtraso && !isLiberaVendaClienteAtrasado(entidade) && isEntidadeBloqueadaPorAtraso(sessao, entidade.getId())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
        }

    }

    public void permiteSelecionarEntidadeInativa(Sessao sessao, Long entidadeId) throws UnicoMensagemUsuarioException {
        // Loads by id and delegates; a missing entity is accepted silently.
        this.permiteSelecionarEntidadeInativa(sessao, this.buscarPorId(entidadeId));
    }

    /**
     * Only inactive entities are checked. Representative is tested first, then supplier, then
     * customer, each gated by its own branch property (309, 407, 171). An inactive entity with
     * none of these flags is always rejected, with its name in the message. Without a session the
     * properties are read with a null branch.
     */
    public void permiteSelecionarEntidadeInativa(Sessao sessao, Entidade entidade) throws UnicoMensagemUsuarioException {
        if (entidade != null && entidade.isInativo()) {
            final Filial filial = sessao != null ? sessao.getFilial() : null;
            if (EnumSimNao.SIM.getId().equals(entidade.getRepresentante())) {
                if (!PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 309)) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                }
            } else if (EnumSimNao.SIM.getId().equals(entidade.getFornecedor())) {
                if (!PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 407)) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                }
            } else if (EnumSimNao.SIM.getId().equals(entidade.getCliente())) {
                if (!PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 171)) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                }
            } else {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + entidade.getNome()
                        + XorStringDecoderB.decode(""));
            }
        }
    }

    public boolean isEntidadeBloqueadaPorAtrasoPDV(Sessao sessao, Long entidadeId) throws UnicoMensagemUsuarioException {
        // Property 301 switches the point-of-sale overdue check on; when it is off the answer is
        // always false. Tolerance days come from property 165.
        if (!PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 301)) {
            return false;
        }
        int diasToleracia = PropriedadeRN.getInstance().getPropriedadeBigDecimal(sessao.getFilial(), 165).intValue();
        return this.isEntidadeBloqueadaPorAtraso(entidadeId, diasToleracia);
    }

    public boolean isEntidadeBloqueadaPorAtraso(Sessao sessao, Long entidadeId) throws UnicoMensagemUsuarioException {
        // The behaviour enum from property 817 is compared with PERMITIR; only that value disables
        // blocking, so a null or any other value goes on to the date check with the tolerance from
        // property 880.
        final ComportamentoClienteAtrasoVendas comportamento = (ComportamentoClienteAtrasoVendas) PropriedadeRN.getInstance()
                .getPropriedadeEnum(sessao.getFilial(), 817);
        boolean bloqueiaAtrasado = !ComportamentoClienteAtrasoVendas.PERMITIR.equals(comportamento);
        if (!bloqueiaAtrasado) {
            return false;
        }
        int diasToleracia = PropriedadeRN.getInstance().getPropriedadeBigDecimal(sessao.getFilial(), 880).intValue();
        return this.isEntidadeBloqueadaPorAtraso(entidadeId, diasToleracia);
    }

    public boolean isEntidadeBloqueadaPorAtraso(Long entidadeId, int diasToleracia) throws UnicoMensagemUsuarioException {
        // A null entity id raises a user message instead of querying; otherwise the date returned
        // by the financial lookup is judged against the tolerance.
        if (entidadeId != null) {
            LocalDate dataAtraso = FinanceiroDadoCommonRN.getInstance().buscaDataDocumentoAtraso(entidadeId);
            return isEntidadeBloqueadaPorAtraso(dataAtraso, diasToleracia);
        } else {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
    }

    /**
     * Returns false when there is no date. It counts whole days from the date to today. Zero days
     * never blocks; any other count blocks when it reaches the tolerance. Example: 10 days with
     * tolerance 5 blocks, 3 days does not, and a date 2 days ahead (-2) blocks only if the
     * tolerance is -2 or less.
     */
    private boolean isEntidadeBloqueadaPorAtraso(LocalDate dataAtraso, int diasToleracia) {
        if (dataAtraso != null) {
            final int atraso = Long.valueOf(ChronoUnit.DAYS.between(dataAtraso, DataHoraFactory.getData())).intValue();
            if (atraso != 0) {
                return atraso >= diasToleracia;
            }
        }
        return false;
    }

    /**
     * Batch variant with a single lookup returning a map of id to date. Ids absent from the map
     * are never reported. The result follows the map's iteration order, not the input order.
     */
    public List<Long> verificaEntidadesBloqueadasPorAtraso(List<Long> entidadeIds, int diasToleracia) {
        List<Long> idsBloqueados = new ArrayList<>();
        Map<Long, LocalDate> datas = FinanceiroDadoCommonRN.getInstance().buscaDataDocumentoAtraso(entidadeIds);
        datas.forEach((id, data) -> {
            final boolean bloqueia = isEntidadeBloqueadaPorAtraso(data, diasToleracia);
            if (bloqueia) {
                idsBloqueados.add(id);
            }
        });
        return idsBloqueados;
    }

    /**
     * Loads by id; a missing entity is treated as not released.
     */
    public boolean isLiberaVendaClienteAtrasado(Long entidadeId) {
        Entidade entidade = this.buscarPorId(entidadeId);
        return this.isLiberaVendaClienteAtrasado(entidade);
    }

    /**
     * Null-safe read of the entity's release flag, defaulting to false.
     */
    public boolean isLiberaVendaClienteAtrasado(Entidade entidade) {
        boolean liberaVendaCliente = false;
        if (entidade != null) {
            liberaVendaCliente = entidade.isLiberarClienteComAtraso();
        }
        return liberaVendaCliente;
    }

    public boolean entidadeInativa(Long entidadeId) {
        return this.getDao().entidadeInativa(entidadeId);
    }

    public PromptControler<Entidade, EntidadeCommonRN> getPrompt(Sessao sessao, Long entidadeId, boolean exibirInativos,
                                                                 TipoEntidade... tipoEntidades) {
        // The entity id becomes the always-visible current record, temTabeleExtra is true and
        // exibirInativos is passed as filtrarInativos. The grid-level inactive filter is therefore
        // skipped when inactive entities are requested.
        GridControler gc = getGridTableCombo(sessao, null, entidadeId, true, false, exibirInativos, true, tipoEntidades);
        gc.setPaginado(PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 182));
        PromptControler<Entidade, EntidadeCommonRN> pc = new PromptControler(gc, new ColunaSQL(""),
                new ColunaSQL(XorStringDecoderB.decode("")),
                new ColunaSQL(XorStringDecoderB.decode("")));

        // The prompt adds its own active-only condition on top of the grid conditions when
        // inactive entities are hidden.
        if (!exibirInativos) {
            pc.addReferencia(new Referencia(XorStringDecoderB.decode("")));
            pc.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        }

        List<TipoEntidade> listaTipoEnt = Arrays.asList(tipoEntidades);
        if (!Util.listNullOrEmpty(listaTipoEnt) && !listaTipoEnt.contains(TipoEntidade.TODOS)) {
            if (!exibirInativos) {
                pc.addCondicao(new Condicao(OperadorLogico.E));
            }
            pc.addCondicao(new Condicao(Separador.ABRE_PARENTESIS));
            boolean primeiro = true;
            for (TipoEntidade tipoEntidade : listaTipoEnt) {
                if (!primeiro) {
                    pc.addCondicao(new Condicao(OperadorLogico.OU));
                }

                pc.addReferencia(new Referencia(tipoEntidade.getCampo()));
                pc.addCondicao(new Condicao(tipoEntidade.getCampo(), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
                primeiro = false;
            }
            pc.addCondicao(new Condicao(Separador.FECHA_PARENTESIS));
        }

        return pc;
    }

    public static EntidadeCommonRN getInstance() {
        // Returns the instance held by PoolRegraNegocio for this class; the other rule classes
        // used here are reached the same way.
        return PoolRegraNegocio.getInstance().getRegraNegocio(EntidadeCommonRN.class);
    }

    /**
     * Método que busca lista de clientes em um determinado período.
     */

    public List<Entidade> buscarListaClientes(LocalDate dataInicio, LocalDate dataFim) {
        return getDao().buscarListaClientes(dataInicio, dataFim);
    }

    /**
     * Método que busca lista de vendedores em um determinado período.
     */
    public List<Entidade> buscarListaVendedores(LocalDate dataInicio, LocalDate dataFim, boolean isNecessarioVincularOMesmo) {
        // Forwards with distribuicaoComissao false.
        return this.buscarListaVendedores(dataInicio, dataFim, isNecessarioVincularOMesmo, false);
    }

    public List<Entidade> buscarListaVendedores(LocalDate dataInicio, LocalDate dataFim, boolean isNecessarioVincularOMesmo, boolean distribuicaoComissao) {
        return getDao().buscarListaVendedores(dataInicio, dataFim, isNecessarioVincularOMesmo, distribuicaoComissao);
    }

    /**
     * Método que busca lista de vendedores Apogeus em um determinado período.
     *
     */
    public List<Entidade> buscarListaVendedoresApogeus(LocalDate dataInicio, LocalDate dataFim) {
        return getDao().buscarListaVendedoresApogeus(dataInicio, dataFim);
    }

    public Entidade buscarPorCpfCnpj(String cpfCnpj, TipoEntidade... tiposEntidade) {
        return this.getDao().buscarPorCpfCnpj(cpfCnpj, tiposEntidade);
    }

    public List<Entidade> buscarListaPorCpfCnpj(String cpfCnpj) {
        return getDao().buscarListaPorCpfCnpj(cpfCnpj);
    }

    public Entidade buscarPorCpfCnpjAtivo(String cpfCnpj, TipoEntidade... tiposEntidade) {
        // Uses the DAO overload that takes two extra boolean flags, both passed as true, ahead of
        // the types.
        return this.getDao().buscarPorCpfCnpj(cpfCnpj, true, true, tiposEntidade);
    }


    /**
     * Creates or updates a customer from a map of named fields. The entity is first looked up by
     * the trimmed CPF/CNPJ. With incluir true that result is discarded, and a new entity with a
     * unique code is built; with incluir false the found entity is updated and must exist. Most
     * fields are cast to String and trimmed, so they must be present and non-null.
     */
    public Long criaEntidadePorMap(Sessao sessao, HashMap<String, Object> campos, boolean incluir) throws UnicoMensagemUsuarioException {
        Entidade entidade = buscarPorCpfCnpj(((String) campos.get(XorStringDecoderB.decode(""))).trim());
        if (incluir) {
            entidade = new Entidade();
            entidade.setCodigo(getCodigoUnico(sessao));
        }
        entidade.setCliente(1);

        // The person-type field decides between the two branches. A natural person gets name and
        // RG. A company uses corporate and trade names, each filling in for the other when blank.
        // Example: corporate name blank with trade name "Loja X" sets both to "Loja X".
        if (campos.get(XorStringDecoderB.decode("")).equals("")) {
            entidade.setNome(((String) campos.get(XorStringDecoderB.decode(""))).trim());
            entidade.setRg(((String) campos.get(XorStringDecoderB.decode(""))).trim());
        }
        else {
            String razao = (String) campos.get(XorStringDecoderB.decode(""));
            String fantasia = (String) campos.get(XorStringDecoderB.decode(""));
            if (razao == null || razao.trim().equals("")) {
                razao = fantasia;
            }
            if (fantasia == null || fantasia.trim().equals("")) {
                fantasia = razao;
            }
            entidade.setRazaoSocial(razao.trim());
            entidade.setNome(fantasia.trim());
        }

        //INICIO SETA ENDERECO
        String complemento = (String) campos.get(XorStringDecoderB.decode(""));
        if (complemento == null) {
            complemento = "";
        }
        if (!complemento.trim().equals("") && campos.get(XorStringDecoderB.decode("")) != null) {
            complemento += XorStringDecoderB.decode("");
        }
        if (campos.get(XorStringDecoderB.decode("")) != null) {
            complemento += ((String) campos.get(XorStringDecoderB.decode("")));
        }
        if (complemento.length() > 50) {
            complemento = complemento.substring(0, 50);
        }
        final String cep = ((String) campos.get(XorStringDecoderB.decode(""))).trim();

        entidade.setEndereco(new Endereco());
        entidade.getEndereco().setEndereco(((String) campos.get(XorStringDecoderB.decode(""))).trim());
        entidade.getEndereco().setNumero(((String) campos.get(XorStringDecoderB.decode(""))).trim());
        entidade.getEndereco().setComplemento(complemento.trim());
        entidade.getEndereco().setBairro(((String) campos.get(XorStringDecoderB.decode(""))).trim());
        entidade.getEndereco().setCep(cep);

        Estado estado = EstadoCommonRN.getInstance().buscarPorCodigo(((String) campos.get(XorStringDecoderB.decode(""))).trim());

        String cidadeNome = ((String) campos.get(XorStringDecoderB.decode(""))).trim().toUpperCase();
        Cep cepObj = CepCommonRN.getInstance().buscarPorCep(sessao, (String) campos.get(XorStringDecoderB.decode("")));

        // An unknown but non-empty postal code is created on the fly. The record is marked as
        // system-written and takes its city from the name and state lookup; it is then reloaded by
        // its new id so its city id can be used.
        if (cepObj == null && !Util.stringNullOrEmpty(cep)) {
            Cidade cidade = CidadeCommonRN.getInstance().buscarPorNome(cidadeNome, estado != null ? estado.getId() : null);
            Cep novoCep = new Cep();
            novoCep.setBairro(((String) campos.get(XorStringDecoderB.decode(""))).trim());
            novoCep.setCep(((String) campos.get(XorStringDecoderB.decode(""))).trim());
            novoCep.setIdEstado(estado != null ? estado.getId() : null);
            novoCep.setIdCidade(cidade != null ? cidade.getId() : null);
            novoCep.setEndereco(((String) campos.get(XorStringDecoderB.decode(""))).trim());
            novoCep.setGravadoSistema(true);

            Long idCep = CepCommonRN.getInstance().incluir(novoCep, sessao);
            if (idCep != null) {
                cepObj = CepCommonRN.getInstance().buscarPorId(idCep);
            }
        }

        // The city id comes only from the postal-code record; when none was found or created, the
        // city is cleared even if a city name was supplied.
        if (cepObj != null) {
            entidade.getEndereco().setIdCidade(cepObj.getIdCidade());
        }
        else {
            entidade.getEndereco().setIdCidade(null);
        }
        entidade.getEndereco().setIdEstado(estado != null ? estado.getId() : null);

        // The same street, number, complement, district, postal code, city and state are copied
        // into both the delivery and the billing address.
        entidade.setEnderecoEntrega(new Endereco());
        entidade.getEnderecoEntrega().setEndereco(((String) campos.get(XorStringDecoderB.decode(""))).trim());
        entidade.getEnderecoEntrega().setNumero(((String) campos.get(XorStringDecoderB.decode(""))).trim());
        entidade.getEnderecoEntrega().setComplemento(complemento.trim());
        entidade.getEnderecoEntrega().setBairro(((String) campos.get(XorStringDecoderB.decode(""))).trim());
        entidade.getEnderecoEntrega().setCep(cep);
        if (cepObj != null) {
            entidade.getEnderecoEntrega().setIdCidade(cepObj.getIdCidade());
        }
        else {
            entidade.getEnderecoEntrega().setIdCidade(null);
        }
        entidade.getEnderecoEntrega().setIdEstado(estado != null ? estado.getId() : null);

        entidade.setEnderecoCobranca(new Endereco());
        entidade.getEnderecoCobranca().setEndereco(((String) campos.get(XorStringDecoderB.decode(""))).trim());
        entidade.getEnderecoCobranca().setNumero(((String) campos.get(XorStringDecoderB.decode(""))).trim());
        entidade.getEnderecoCobranca().setComplemento(complemento.trim());
        entidade.getEnderecoCobranca().setBairro(((String) campos.get(XorStringDecoderB.decode(""))).trim());
        entidade.getEnderecoCobranca().setCep(cep);
        if (cepObj != null) {
            entidade.getEnderecoCobranca().setIdCidade(cepObj.getIdCidade());
        }
        else {
            entidade.getEnderecoCobranca().setIdCidade(null);
        }
        entidade.getEnderecoCobranca().setIdEstado(estado != null ? estado.getId() : null);
        //FINAL SETA ENDERECO

        Entidade representate = buscarVendedorPorCodigoApogeus(campos.get(XorStringDecoderB.decode("")).toString());

        entidade.setIdRepresentante(representate != null ? representate.getId() : null);
        entidade.setTelefone(((String) campos.get(XorStringDecoderB.decode(""))).trim());
        entidade.setFax(((String) campos.get(XorStringDecoderB.decode(""))).trim());
        // Imported customers start with a zero limit and restricted credit, which makes
        // verificaSeEstourouLimiteCreditoCliente reject them when entity checks are on.
        entidade.setLimiteCredito(BigDecimal.ZERO);
        entidade.setCreditoRestrito(1);
        entidade.setObservacao(((String) campos.get(XorStringDecoderB.decode(""))).trim());
        entidade.setPautaPreco((Long) campos.get(XorStringDecoderB.decode("")));

        entidade.setTipoPessoa(campos.get(XorStringDecoderB.decode("")).equals("")
            ? TipoPessoa.FISICA
            : TipoPessoa.JURIDICA
            );
        entidade.setCnpjCpf(((String) campos.get(XorStringDecoderB.decode(""))).trim());

        // Passing null as the contributor type lets the helper derive it from the state
        // inscription text.
        setInscricaoEstadualTipoContribuinteNovaEntidade(entidade, ((String) campos.get(XorStringDecoderB.decode(""))).trim(),
            null);

        entidade.setEmail(((String) campos.get(XorStringDecoderB.decode(""))).trim());

        // 0 = inclusao, 1 = alteracao
        Long idEntidade = gravar(incluir
            ? 0
            : 1, entidade, sessao);

        // Updates stop here, so the default contact is added only once, when the entity is first
        // created.
        if (!incluir) {
            return idEntidade;
        }

        // The contact type is looked up by a fixed code and created on first use. The new contact
        // links the entity id and that type, and takes its name from the map.
        TipoContato tipoContato = TipoContatoCommonRN.getInstance().buscarPorCodigo("");
        if (tipoContato == null) {
            tipoContato = new TipoContato();
            tipoContato.setCodigo("");
            tipoContato.setDescricao(XorStringDecoderB.decode(""));
            tipoContato.setId(TipoContatoCommonRN.getInstance().incluir(tipoContato, sessao));
        }

        EntidadeContato entidadeContato = new EntidadeContato();
        entidadeContato.setIdEntidade(idEntidade);
        entidadeContato.setIdTipoContato(tipoContato.getId());
        entidadeContato.setNome(((String) campos.get(XorStringDecoderB.decode(""))).trim());
        EntidadeContatoCommonRN.getInstance().incluir(entidadeContato, sessao);
        return idEntidade;
    }

    public Entidade buscarVendedorPorCodigoApogeus(String codigoSeller) {
        return getDao().buscarVendedorPorCodigoApogeus(codigoSeller);
    }

    @Override
    public Long gravar(final int opcao, Entidade entidade, final Sessao sessao) throws UnicoMensagemUsuarioException {
        // Delegates with validar false.
        return gravar(opcao, entidade, false, sessao);
    }


	/**
	 * Operation codes: 0 inserts, 1 updates, 2 deletes, and anything else returns null after only
	 * the loyalty-card step. Insert saves the base record first and then the details. Update
	 * clears several detail tables, saves the base record and writes the details again. Delete
	 * removes the details before the base record.
	 */
	@Override
	public Long gravar(int operacao, Entidade entidade, boolean validar, Sessao sessao) throws UnicoMensagemUsuarioException {

		// 0 = incluir, 1 = alterar, 2 = excluir
		if (operacao == 0 || operacao == 1) {
			// Runs the demonstration-licence count check for inserts and updates.
			verificaQuantidadeRegistrosExcede10(entidade, operacao);
			if (EnumSimNao.SIM.getId().equals(entidade.getProspect())) {

				for (TipoEntidade tipo : TipoEntidade.values()) {
					if (!tipo.in(TipoEntidade.TODOS, TipoEntidade.PROSPECT)) {
						Integer valor = (Integer) BeanUtil.get(entidade, tipo.getCampo());
						if (valor != null && valor.equals(EnumSimNao.SIM.getId())) {
							entidade.setProspect(EnumSimNao.NAO.getId());
							break;
						}
					}
				}
			}
		}
		
		// When the loyalty configuration generates card numbers, the card flag mirrors whether the
		// entity has any card entries; this runs for every operation, including delete.
		CartaoFidelidadeConfiguracao conf = CartaoFidelidadeConfiguracaoCommonRN.getInstance().buscar();
		if (conf != null && conf.isGeraNumeracaoCartao()) {
			entidade.setCartaoFidelidade(!Util.collectionNullOrEmpty(entidade.getCartaoCliente()));
		}
		
		if(operacao == 0) {
			// The foreign-state person-type correction runs before the base save so the adjusted
			// type is what gets stored.
			verificaTipoPessoaEstadoExterior(entidade);
			
			// The returned id is what most detail writes below use to link their rows.
			final Long idGravado = super.gravar(operacao, entidade, validar, sessao);
			EntidadeImagemCommonRN.getInstance().gravarImagensPorIdEntidade(sessao, entidade.getImagens(), idGravado);
			LimiteCreditoHistoricoCommonRN.getInstance().atualizaLimitesCreditoCliente(sessao, idGravado, entidade.getHistoricoLimiteCredito());

			
			// Per-payment-method limits are written only when that feature is on and not in the
			// web build.
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO_FORMA_PGMTO) && !UnicoSistema.isWeb()) {
				LimiteCreditoFormaPgmtoCommonRN.getInstance().atualizaLimites(sessao, idGravado, entidade.getLimiteCreditoPagmto());
			}
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.HISTORICO_BLOQUEIO_CLIENTE)) {
				HistoricoBloqueioClienteCommonRN.getInstance().incluiHistorico(sessao, idGravado, entidade.getHistoricosBloqueio(), entidade.getCreditoRestritoOriginal());
			}

			EntidadeFinalizadorCommonRN.getInstance().incluirFinalizadores(sessao, idGravado, entidade.getFinalizadores());

			EntidadeContatoCommonRN.getInstance().incluirContatos(sessao, idGravado, entidade.getContatos());
			EntidadeCondicaoPagamentoRN.getInstance().gravaAlteracao(sessao, entidade.getId(), entidade.getCondicoes());
			EntidadeTipoUnidadeMedidaCommonRN.getInstance().incluirContatos(sessao, idGravado, entidade.getUnidades());
			MetaVendaCommonRN.getInstance().incluirMetas(sessao, idGravado, entidade.getMetasVenda());
			CartaoClienteCommonRN.getInstance().incluirDadosCartaoCliente(sessao, entidade.getCartaoCliente(), idGravado);
			EntidadeSPCHistoricoCommonRN.getInstance().incluirLista(sessao, entidade.getListEntidadeSPCHistorico(),idGravado);
			
			// Price lists and the seller preference are written only for entities whose
			// representative flag is 1.
			if (entidade.getRepresentante() != null && entidade.getRepresentante().equals(1)) {
				EntidadePautaPrecoRN.getInstance().gravarLista(sessao, entidade.getId(), entidade.getPautasPreco());
				PreferenciaUsuarioCommonRN.getInstance().gravarIdVendedorDav(sessao, entidade.getIdUsuarioVendedor(), entidade.getId());
			}
			
			// The accounting link is written when any of the three accounting or SPED features is
			// active, using the session branch's company.
			if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INTEGRACAO_COM_CONTABILIDADE) || FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SPED_CONTRIBUICOES_CONTA_CONTABIL) || FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SPED_FISCAL_CONTA_CONTABIL)){
				EntidadeContaContabilCommonRN.getInstance().gravarContaContabilEntidade(sessao, idGravado, sessao.getFilial().getIdEmpresa(), entidade.getIdContaContabilIntegracao(), entidade.isCadastroCliente());
			}

			EntidadeCidadeAtendidaCommonRN.getInstance().gravarLista(sessao, idGravado, entidade.getCidadeAtendidas());
			EntidadeEnderecoAdicionalRN.getInstance().gravarLista(sessao, idGravado, entidade.getEnderecosAdicionais());
			
			// Biometrics are fully replaced: existing rows are deleted and the current list is
			// inserted.
			gravarBiometrias(sessao, entidade);
			EntidadeAnexoRN.getInstance().gravarLista(sessao, idGravado, entidade.getAnexos());
			return idGravado;

		} else if(operacao == 1) {
			
			// These detail tables are cleared before the base update and filled again afterwards.
			// Removing an item from the entity's lists therefore removes it from storage.
			EntidadeTipoUnidadeMedidaCommonRN.getInstance().excluirPorEntidade(sessao, entidade.getId());
			EntidadeFinalizadorCommonRN.getInstance().excluirFinalizadorPorEntidade(sessao, entidade.getId());
			
			// Contacts and, further down, attachments are written only outside the web build.
			if (!UnicoSistema.isWeb()) {
				EntidadeContatoCommonRN.getInstance().gravaAlteracaoContatos(sessao, entidade.getId(), entidade.getContatos());
			}

			EntidadeCondicaoPagamentoRN.getInstance().gravaAlteracao(sessao, entidade.getId(), entidade.getCondicoes());
			MetaVendaCommonRN.getInstance().excluirMetasPorVendedor(sessao,entidade.getId());
			EntidadeImagemCommonRN.getInstance().excluirPorIdEntidade(sessao, entidade.getId());
			
			if (entidade.getRepresentante() != null && entidade.getRepresentante().equals(1)) {
				EntidadePautaPrecoRN.getInstance().excluirPorIdEntidade(sessao, entidade.getId());
			}
			
			// The CRM tokenization check must run before the base update, because it reloads the
			// stored record to compare with the new values. The status it sets on the entity is
			// then persisted by the update.
			verificaEntidadeAlteradaScanntech(entidade, sessao);

			super.gravar(operacao, entidade, validar, sessao);

			EntidadeImagemCommonRN.getInstance().gravarImagensPorIdEntidade(
					sessao, entidade.getImagens(), entidade.getId());
			
			LimiteCreditoHistoricoCommonRN.getInstance().atualizaLimitesCreditoCliente(sessao, entidade.getId(), entidade.getHistoricoLimiteCredito());
			
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO_FORMA_PGMTO) && !UnicoSistema.isWeb()) {
				LimiteCreditoFormaPgmtoCommonRN.getInstance().atualizaLimites(sessao, entidade.getId(), entidade.getLimiteCreditoPagmto());				
			}
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.HISTORICO_BLOQUEIO_CLIENTE)) {
				HistoricoBloqueioClienteCommonRN.getInstance().incluiHistorico(sessao, entidade.getId(), entidade.getHistoricosBloqueio(), entidade.getCreditoRestritoOriginal());
			}
			EntidadeFinalizadorCommonRN.getInstance().incluirFinalizadores(sessao, entidade.getId(), entidade.getFinalizadores());

			EntidadeTipoUnidadeMedidaCommonRN.getInstance().incluirContatos(sessao, entidade.getId(), entidade.getUnidades());
			MetaVendaCommonRN.getInstance().incluirMetas(sessao, entidade.getId(), entidade.getMetasVenda());
			CartaoClienteCommonRN.getInstance().incluirDadosCartaoCliente(sessao, entidade.getCartaoCliente(), entidade.getId());
			EntidadeSPCHistoricoCommonRN.getInstance().incluirLista(sessao, entidade.getListEntidadeSPCHistorico(), entidade.getId());
			
			if (entidade.getRepresentante() != null && entidade.getRepresentante().equals(1)) {
				EntidadePautaPrecoRN.getInstance().gravarLista(sessao, entidade.getId(), entidade.getPautasPreco());
				PreferenciaUsuarioCommonRN.getInstance().gravarIdVendedorDav(sessao, entidade.getIdUsuarioVendedor(), entidade.getId());
			}

			//caso a integração com a contabilidade esteja ativada ou a Lei SPED(qualquer uma delas) esteja ligada 
			if ( null != sessao && 
				 ( FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INTEGRACAO_COM_CONTABILIDADE) 
					|| FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SPED_CONTRIBUICOES_CONTA_CONTABIL)
					|| FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SPED_FISCAL_CONTA_CONTABIL))){
				EntidadeContaContabilCommonRN.getInstance().gravarContaContabilEntidade(sessao, entidade.getId(), sessao.getFilial().getIdEmpresa(), entidade.getIdContaContabilIntegracao(), entidade.isCadastroCliente());
			}

			EntidadeCidadeAtendidaCommonRN.getInstance().gravarLista(sessao, entidade.getId(), entidade.getCidadeAtendidas());
			EntidadeEnderecoAdicionalRN.getInstance().gravarLista(sessao, entidade.getId(), entidade.getEnderecosAdicionais());

			gravarBiometrias(sessao, entidade);
			if (!UnicoSistema.isWeb()) {
				EntidadeAnexoRN.getInstance().gravarLista(sessao, entidade.getId(), entidade.getAnexos());
			}
			
			return entidade.getId();
		} else if(operacao == 2) {

			// The manufacturer flag must be non-null; when it is 1, the brands linked to this
			// manufacturer are removed first.
			if (entidade.getFabricante().intValue() == 1) {
				MarcaRN.getInstance().excluirPorIdFabricante(sessao, entidade.getId());
			}
			
			EntidadeFinalizadorCommonRN.getInstance().excluirFinalizadorPorEntidade(sessao, entidade.getId());
			
			// Excluir (historico de limites de credito)
			LimiteCreditoHistoricoCommonRN.getInstance().excluirHistoricoLimitesPorIdCliente(sessao, entidade.getId());

			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO_FORMA_PGMTO)) {
				LimiteCreditoFormaPgmtoCommonRN.getInstance().excluiPorIdCliente(sessao, entidade.getId());
			}
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.HISTORICO_BLOQUEIO_CLIENTE)) {
				HistoricoBloqueioClienteCommonRN.getInstance().excluiPorIdCliente(sessao, entidade.getId());
			}
			
			EntidadeContatoCommonRN.getInstance().excluirPorEntidade(sessao, entidade.getId());
			EntidadeCondicaoPagamentoRN.getInstance().excluirPorEntidade(sessao, entidade.getId());
			EntidadeTipoUnidadeMedidaCommonRN.getInstance().excluirPorEntidade(sessao, entidade.getId());
			MetaVendaCommonRN.getInstance().excluirMetasPorVendedor(sessao, entidade.getId());
			
			if(entidade.getRepresentante() != null && entidade.getRepresentante().equals(1)){
				// For a representative, the seller preference linked to this id is cleared by
				// writing null.
				PreferenciaUsuarioCommonRN.getInstance().gravarIdVendedorDav(sessao, null, entidade.getId());
			}
						
			EntidadeContaContabilCommonRN.getInstance().excluirPorEntidade(sessao, entidade.getId());
			
			EntidadePautaPrecoRN.getInstance().excluirPorIdEntidade(sessao, entidade.getId());
			
			EntidadeCidadeAtendidaCommonRN.getInstance().excluirPorIdEntidade(sessao, entidade.getId());
			
			EntidadeBiometriaRN.getInstance().excluirPorEntidade(sessao, entidade.getId());
			EntidadeAnexoRN.getInstance().excluirLista(sessao, entidade.getAnexos());
			
			// The base record is deleted last, after all detail rows that reference it; delete
			// always returns null.
			super.gravar(operacao, entidade, validar, sessao);
			return null;
		}

		return null;
	}


    private void verificaEntidadeAlteradaScanntech(Entidade entidadeNova, Sessao sessao) throws UnicoMensagemUsuarioException {
        // Runs only when the CRM configuration is active and the entity is active and a natural
        // person; otherwise nothing changes.
        if(!ConfiguracaoScanntechCommonRN.getInstance().isCrmAtivo() || entidadeNova.isInativo() || !(entidadeNova.getTipoPessoa() == TipoPessoa.FISICA)){
            return;
        }
        boolean cnpjDiferente = false;
        boolean naoAlteraCnpj = false;
        boolean dadosInvalidos = false;
        Entidade entidade;
        entidade = EntidadeRN.getInstance().buscarPorId(entidadeNova.getId());

        if(entidade != null){
            // Changes build up in steps. A changed CPF sets the first flag. A changed CPF or birth
            // date sets the second. Either of those, or a changed postal code or sex, sets the
            // third. When no stored record exists, all three stay false.
            cnpjDiferente = !Objects.equals(entidade.getCnpjCpf(), entidadeNova.getCnpjCpf());
            naoAlteraCnpj = cnpjDiferente || !Objects.equals(entidade.getNascimento(), entidadeNova.getNascimento());
            dadosInvalidos = naoAlteraCnpj
                    || !Objects.equals(entidade.getEndereco().getCep(), entidadeNova.getEndereco().getCep())
                    || entidade.getSexo() != entidadeNova.getSexo();
        }


        if(dadosInvalidos){

            CpfToken token = null;
            // If the stored entity was already tokenized, the token for the new CPF, when one
            // exists, is marked pending update.
            if(entidade.getStatusTokenizacaoCpf() == StatusTokenizacaoCpfEntidade.TOKENIZADO) {
                if ((token = CpfTokenRN.getInstance().buscarPorCpf(entidadeNova.getCnpjCpf())) != null){
                    token.setStatus(StatusEnvioCpfToken.PENDENTE_ATUALIZACAO);
                    CpfTokenRN.getInstance().alterar(token, sessao);
                }
            }


            // With a changed CPF, an existing token for the new number makes the entity tokenized
            // and marks the token pending. Without one, the entity becomes not tokenized.
            if(cnpjDiferente){
                //quer dizer que podem existir alguns documentos que já estejam tokenizados
                //verificar se já existe o documento no cpf token
                //se já existir não irá mudar o token e o status da enidade sera de tokenizado
                if((token = CpfTokenRN.getInstance().buscarPorCpf(entidadeNova.getCnpjCpf())) != null){
                    entidadeNova.setStatusTokenizacaoCpf(StatusTokenizacaoCpfEntidade.TOKENIZADO);
                    token.setStatus(StatusEnvioCpfToken.PENDENTE_ATUALIZACAO);
                    CpfTokenRN.getInstance().alterar(token, sessao);
                }else{
                    entidadeNova.setStatusTokenizacaoCpf(StatusTokenizacaoCpfEntidade.NAO_TOKENIZADO);
                }
            }


        }
    }

    // Na versão de demonstração (fora da web), limita a quantidade de entidades de cada tipo
    private void verificaQuantidadeRegistrosExcede10(Entidade registro, int operacao) throws UnicoMensagemUsuarioException {
        if (!LicencaManager.getInstance().isDemonstracao() || UnicoSistema.isWeb()) {
            return;
        }

        // Loads every entity on each save and counts, per type, those whose flag equals 1. An
        // empty table or a record marked to skip validation passes without counting.
        List<Entidade> lista = buscarLista();
        if (registro.isNaoValidarQuantidadeRegistros() || lista.size() <= 0) {
            return;
        }
        for (TipoEntidade tipo : TipoEntidade.values()) {
            if (TipoEntidade.TODOS.equals(tipo)) {
                continue;
            }
            long count =
                    lista.stream().filter(e -> Integer.valueOf(1).equals((Integer) BeanUtil.get(e, tipo.getCampo()))).count();
            Integer quantidadeNovoRegistro = (Integer) BeanUtil.get(registro, tipo.getCampo());
            if (quantidadeNovoRegistro == null) {
                quantidadeNovoRegistro = 0;
            }

            // The new record's flag is added only on insert. Customers are capped at 30, checked
            // only when the saved record is a customer. Every other type is capped at 10 on every
            // save. Example: 10 existing suppliers plus an inserted supplier gives 11, which is
            // rejected.
            if (TipoEntidade.CLIENTE.equals(tipo) && registro.getCliente() > 0) {
                verificaRegistrosAcimaDe(count + (operacao == 0 ? quantidadeNovoRegistro : 0), tipo.getTituloPlural(), 30);

            } else if (!TipoEntidade.CLIENTE.equals(tipo)) {
                verificaRegistrosAcimaDe(count + (operacao == 0 ? quantidadeNovoRegistro : 0), tipo.getTituloPlural(), 10);

            }
        }
    }

    private void verificaRegistrosAcimaDe(long count, String tituloPlural, int maximo) throws UnicoMensagemUsuarioException {
        // The limit is exclusive, so exactly the maximum count is allowed; the message includes
        // the type's plural title in lower case and the maximum.
        if (count > maximo) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + tituloPlural.toLowerCase() + XorStringDecoderB.decode("") + maximo
                            + XorStringDecoderB.decode(""));
        }
    }

    public String getCelularPorId(Long id) {
        return getDao().getCelularPorId(id);
    }

    @Override
    public Long incluir(Entidade entidade, Sessao sessao) throws UnicoMensagemUsuarioException {
        // With a session, the creating branch, user and timestamp are stamped before saving;
        // without one they are left as given.
        if (sessao != null) {
            entidade.setIdFilialCadastro(sessao.getIdFilial());
            entidade.setIdUsuarioInclusao(sessao.getIdUsuario());
            entidade.setDataHoraInclusao(DataHoraFactory.getDataHora());
        }

        verificaTipoPessoaEstadoExterior(entidade);

        // Dependants and contact links are saved only after the base insert, because they need the
        // new id.
        Long id = super.incluir(entidade,sessao);

        EntidadeDependenteCommonRN.getInstance().gravarDetail(sessao, entidade.getDependentes(), id, XorStringDecoderB.decode(""));
        ContatoEntidadeCommonRN.getInstance().gravarDetail(sessao, entidade.getContatoEntidades(), id,
                XorStringDecoderB.decode(""));

        return id;

    }

    @Override
    protected void alterarObjeto(Entidade entidade, boolean alterarNull, Sessao sessao) throws UnicoMensagemUsuarioException {
        // Stamps the altering user and timestamp when a session exists, and runs the changed-data
        // check and the foreign-state correction before the base update.
        if (sessao != null) {
            entidade.setIdUsuarioAlteracao(sessao.getIdUsuario());
            entidade.setDataHoraAlteracao(DataHoraFactory.getDataHora());
        }

        DadosEntidadeAlteradaRN.getInstance().verificaAlteracoesEntidade(entidade, sessao);

        verificaTipoPessoaEstadoExterior(entidade);


        super.alterarObjeto(entidade,alterarNull, sessao);

        // Dependants and contact links are written again with the entity's own id after the base
        // update.
        EntidadeDependenteCommonRN.getInstance().gravarDetail(sessao, entidade.getDependentes(), entidade.getId(),
                XorStringDecoderB.decode(""));
        ContatoEntidadeCommonRN.getInstance().gravarDetail(sessao, entidade.getContatoEntidades(), entidade.getId(),
                XorStringDecoderB.decode(""));
    }

    @Override
    public void validarObjeto(int tipoOperacao, Entidade obj, Sessao sessao) throws UnicoMensagemUsuarioException {
        // On update, a stored supplier that is being switched off as supplier is rejected when it
        // already has invoices; the message includes its name.
        if (tipoOperacao == 1) {
            Entidade entidadeAntiga = this.buscarPorId(obj.getId());
            if(entidadeAntiga != null && entidadeAntiga.getFornecedor() == 1 && obj.getFornecedor() == 0) {
                if(possuiNotaFiscal(entidadeAntiga.getId())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + obj.getNome() + XorStringDecoderB.decode(""));
                }
            }
        }

        if (tipoOperacao == 1 || tipoOperacao == 0) {

            // Inserts and updates require at least one type flag and, when property 262 is on, a
            // CPF/CNPJ. Representatives are exempt from the CPF/CNPJ rule when the module checked
            // here is active.
            validaTipoEntidade(obj);

            Filial filial = null;
            if (sessao != null) {
                filial = sessao.getFilial();
            }

            boolean isEvlarix = ModuloManager.getInstance().isAtivo(Modulo.EVLARIX);
            boolean isRepresentate = isEvlarix && Integer.valueOf(1).equals(obj.getRepresentante());
            if (!isRepresentate &&
                    PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 262)) {
                if (Util.stringNullOrEmpty(obj.getCnpjCpf())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode(""));
                }
            }

            // New records default the registration date to today and the price list to 0 when
            // these are unset.
            if (tipoOperacao == 0) {
                if (obj.getDataCadastro() == null) {
                    obj.setDataCadastro(DataHoraFactory.getData());
                }
                if (obj.getPautaPreco() == null) {
                    obj.setPautaPreco(0L);
                }
            }

            // A stock location can belong to only one entity. On insert the new record's id is
            // still null, so any existing owner of that location causes a rejection.
            if (!Util.longNullOuZero(obj.getIdLocalEstoque())) {
                Entidade e = getInstance().buscarEntidadePorLocalEstoque(obj.getIdLocalEstoque());
                if (e != null && !e.getId().equals(obj.getId())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")
                            + e.getId() + XorStringDecoderB.decode(""));
                }
            }
        }
    }

    private void validaTipoEntidade(Entidade obj) throws UnicoMensagemUsuarioException {
        // Rejects the entity when every one of its seventeen type flags is null or zero; the
        // message includes the entity code.
        if (Util.intNullOuZero(obj.getCliente()) && Util.intNullOuZero(obj.getFornecedor())
                && Util.intNullOuZero(obj.getTransportadora()) && Util.intNullOuZero(obj.getRepresentante())
                && Util.intNullOuZero(obj.getTecnico()) && Util.intNullOuZero(obj.getComprador())
                && Util.intNullOuZero(obj.getFabricante()) && Util.intNullOuZero(obj.getMotorista())
                && Util.intNullOuZero(obj.getPortador()) && Util.intNullOuZero(obj.getEntregador())
                && Util.intNullOuZero(obj.getComissionado()) && Util.intNullOuZero(obj.getProspect())
                && Util.intNullOuZero(obj.getContador()) && Util.intNullOuZero(obj.getGarcom())
                && Util.intNullOuZero(obj.getRepositor()) && Util.intNullOuZero(obj.getSeguradora())
                && Util.intNullOuZero(obj.getAdquirente())) {

            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + obj.getCodigo() + XorStringDecoderB.decode(""));
        }
    }

    public boolean possuiNotaFiscal(Long id) {
        return getDao().possuiNotaFiscal(id);
    }

    public void vincularEntidadeFilial(Sessao sessao, Filial filialPreenchida, boolean pertenceFilial) throws UnicoMensagemUsuarioException {
        // Runs only when the branch should own an entity and is active (inactive NAO). Two cases
        // are handled. If the stored branch already points to a different entity, or the form has
        // none, that old entity is unlinked. If the branch is new, or neither side has an entity,
        // one is found or created and assigned.
        if (pertenceFilial && InativoFilial.NAO.equals(filialPreenchida.getInativo())) {
            Filial filialAux = FilialCommonRN.getInstance().buscarPorId(filialPreenchida.getId());
            if (filialAux != null && !Util.longNullOuZero(filialAux.getIdEntidade())
                    && (Util.longNullOuZero(filialPreenchida.getIdEntidade()) || !filialAux.getIdEntidade().equals(filialPreenchida.getIdEntidade()))) {
                Entidade entidadeAux = buscarPorId(filialAux.getIdEntidade());
                if (entidadeAux != null) {
                    entidadeAux.setPertenceFilial(false);
                    this.alterar(entidadeAux, sessao);
                }
            } else if (filialAux == null || (Util.longNullOuZero(filialAux.getIdEntidade()) && Util.longNullOuZero(filialPreenchida.getIdEntidade()))) {
                Entidade entidadeEncontrada = null;
                List<Entidade> entidadeList = EntidadeCommonRN.getInstance().buscarListaPorCpfCnpj(filialPreenchida.getCnpj());
                // A candidate must share the CNPJ, must not already belong to a branch, and must
                // have the same street text (case-insensitive) and city id. The first match wins.
                for (Entidade e : entidadeList) {
                    Filial filDaEnt = FilialCommonRN.getInstance().buscarFilialPorEntidade(e.getId(), !UnicoSistema.isWeb());
                    if (filDaEnt == null && filialPreenchida.getEndereco().equalsIgnoreCase(e.getEndereco().getEndereco())
                            && filialPreenchida.getIdCidade().equals(e.getEndereco().getIdCidade())) {
                        entidadeEncontrada = e;
                        break;
                    }
                }

                if (entidadeEncontrada != null) {
                    // A match that is neither customer nor supplier is made a customer before
                    // saving, so it passes validaTipoEntidade.
                    if (entidadeEncontrada.getCliente() == 0 && entidadeEncontrada.getFornecedor() == 0) {
                        entidadeEncontrada.setCliente(1);
                    }
                    this.alterar(entidadeEncontrada, sessao);
                } else {
                    entidadeEncontrada = this.cadastraFilialComoEntidade(sessao, filialPreenchida);
                }

                filialPreenchida.setIdEntidade(entidadeEncontrada.getId());
            }
        }

        // Finally syncs the ownership flag. Inactive and licence-inactive branches force it to
        // false, and the entity is saved only when the flag actually changes. This also marks a
        // newly assigned entity as belonging to the branch.
        if (!Util.longNullOuZero(filialPreenchida.getIdEntidade())) {
            Entidade entidadeAux = this.buscarPorId(filialPreenchida.getIdEntidade());
            if (InativoFilial.SIM.equals(filialPreenchida.getInativo()) || InativoFilial.INATIVO_POR_LICENCA.equals(filialPreenchida.getInativo()))
                pertenceFilial = false;

            if (entidadeAux != null && pertenceFilial != entidadeAux.isPertenceFilial()) {
                entidadeAux.setPertenceFilial(pertenceFilial);
                this.alterar(entidadeAux, sessao);
            }
        }
    }


    public Entidade cadastraFilialComoEntidade(Sessao sessao, Filial filial) throws UnicoMensagemUsuarioException {
        // Name and corporate name are cut to the entity-name domain size. Example: with a size of
        // 60, a 75-character name keeps its first 60 characters.
        int tamanho = Dominio.NOME_ENTIDADE.getTamanho();

        Entidade entidade = new Entidade();
        entidade.setCodigo(getCodigoUnico(sessao));
        entidade.setCliente(1);
        entidade.setCnpjCpf(Util.formataCpfCnpj(filial.getCnpj()));
        entidade.setTipoPessoa(filial.getTipoPessoa());

        entidade.setNome(filial.getNome().length() > tamanho ? filial.getNome().substring(0, tamanho) : filial.getNome());
        entidade.setRazaoSocial(filial.getRazaoSocialCompleta().length() > tamanho ? filial.getRazaoSocialCompleta().substring(0, tamanho) : filial.getRazaoSocialCompleta());

        setInscricaoEstadualTipoContribuinteNovaEntidade(entidade, filial.getInscricaoEstadual(), null);

        entidade.setTelefone(filial.getTelefone());
        entidade.setPertenceFilial(true);

        Endereco endereco = new Endereco();
        endereco.setNumero(filial.getNumero());
        endereco.setEndereco(filial.getEndereco());
        endereco.setBairro(filial.getBairro());
        endereco.setCep(filial.getCep());
        endereco.setIdCidade(filial.getIdCidade());
        endereco.setIdEstado(filial.getIdEstado());
        // The country comes from the branch's state when that state id is non-zero and found;
        // otherwise it stays unset.
        if (!Util.longNullOuZero(filial.getIdEstado())) {
            Estado estado = EstadoCommonRN.getInstance().buscarPorId(filial.getIdEstado());
            if (estado != null) {
                endereco.setIdPais(estado.getIdPais());
            }
        }
        entidade.setEndereco(endereco);
        // Saved through incluir, so the creation stamps and the foreign-state correction apply;
        // the new id is then written back onto the returned object.
        Long idEntidade = incluir(entidade, sessao);
        entidade.setId(idEntidade);
        return entidade;
    }

    public void setInscricaoEstadualTipoContribuinteNovaEntidade(Entidade entidade, String inscricaoEstadual, TipoContribuinte tipoContribuinte) {
        // An explicit contributor type wins and is stored together with the inscription as given.
        // Otherwise the type is derived from the inscription text.
        if (tipoContribuinte != null) {
            entidade.setInscricaoEstadual(inscricaoEstadual);
            entidade.setTipoContribuinte(tipoContribuinte);
            return;
        }

        if (inscricaoEstadual == null) {
            inscricaoEstadual = "";
        }

        boolean isFisica = TipoPessoa.FISICA.equals(entidade.getTipoPessoa());
        // "ISENTO" (case and spaces ignored) marks a non-natural person as exempt and leaves the
        // inscription field untouched. For a natural person the same text has no digits, so it
        // ends as non-contributor.
        if ((inscricaoEstadual.trim().toUpperCase().equals("ISENTO")) && !isFisica) {
            entidade.setTipoContribuinte(TipoContribuinte.CONTRIBUINTE_ISENTO);
            return;
        }

        // Any digit makes the entity an ICMS contributor and stores the inscription. Example:
        // "123.456-7" qualifies, while an empty or null inscription leads to NAO_CONTRIBUINTE.
        if (!Util.stringNullOrEmpty(Util.apenasNumeros(inscricaoEstadual))) {
            entidade.setInscricaoEstadual(inscricaoEstadual);
            entidade.setTipoContribuinte(TipoContribuinte.CONTRIBUINTE_ICMS);
            return;
        }
        entidade.setTipoContribuinte(TipoContribuinte.NAO_CONTRIBUINTE);
    }

    public boolean isNaoContribuinteICMS(Entidade entidade) {
        // Null-safe: a null entity or a null contributor type gives false.
        if ((entidade != null) && (entidade.getTipoContribuinte() != null) && (entidade.getTipoContribuinte().equals(TipoContribuinte.NAO_CONTRIBUINTE))) {
            return true;
        }
        return false;
    }

    public boolean isExibePortador() {
        // Asks the licence manager about a fixed list of three products and returns its answer.
        return LicencaManager.getInstance().liberarMenu(Arrays.asList(ProdutoLicenca.MANAGER, ProdutoLicenca.UNIPLUS, ProdutoLicenca.GNIO));
    }

    public Entidade buscarEntidadePorLocalEstoque(Long id) {
        return getDao().buscarEntidadePorLocalEstoque(id);
    }

    public void gravaImagemEntidadeEmEntidadeImagem() throws UnicoMensagemUsuarioException {
        getDao().gravaImagemEntidadeEmEntidadeImagem();
    }

    public Entidade buscarPorIdMercadoLivre(Long idMercadoLivre) {
        // A null id returns null without querying.
        if (idMercadoLivre == null) {
            return null;
        }
        return getDao().buscarPorIdMercadoLivre(idMercadoLivre);
    }

    public Entidade buscarPorNomeCEP(String nome, String cep) {
        Entidade entidade = getDao().buscarPorNomeCEP(nome, cep);
        return entidade;
    }

    public Entidade buscarPorIdMercos(Long idMercos) {
        Entidade entidade = getDao().buscarPorIdMerco(idMercos);
        return entidade;
    }


    private void gravarBiometrias(Sessao sessao, Entidade entidade) throws UnicoMensagemUsuarioException {
        // Deletes every biometric row of the entity first, so an empty or null list leaves none.
        // Each remaining item is linked to the entity id and inserted one by one.
        EntidadeBiometriaRN.getInstance().excluirPorEntidade(sessao, entidade.getId());
        if (Util.collectionNullOrEmpty(entidade.getBiometrias())){
            return;
        }
        for (EntidadeBiometria biometria : entidade.getBiometrias()) {
            biometria.setIdEntidade(entidade.getId());
            EntidadeBiometriaRN.getInstance().incluir(biometria, sessao);
        }
    }

    public List<Entidade> buscarListaEntidadeEnviarMercosPorMillis(Long millis) {
        return this.getDao().buscarListaEntidadeEnviarMercosPorMilles(millis);
    }

    public boolean permiteBuscarPorCpfCnpj(String value) {
        // The mask is stripped and the value validated as CPF or CNPJ; any validation exception
        // means the value is not searchable by document, and no exception means it is.
        value = Util.limpaMascara(value, XorStringDecoderB.decode(""));
        try {
            Util.validaCPFCNPJ(2, value);
        } catch (UnicoMensagemUsuarioException ex) {
            return false;
        }
        return true;
    }

    public boolean codigoEntidadeContemAlfanumerico() {
        return this.getDao().codigoEntidadeContemAlfanumerico();
    }

}
