package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.execoes.UnicoTransacaoFinanceiraEcommerceException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.AbstractDavItem;
import br.telnerio.commons.domain.pojo.Cep;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.IntermediadorMarketplace;
import br.telnerio.commons.domain.pojo.Kit;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.b2c.RoteadorTransacaoFinanceira;
import br.telnerio.commons.domain.pojo.b2c.TransacaoFinanceira;
import br.telnerio.commons.domain.pojo.enuns.ParceiroIntegracao;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TransacaoFinanceiraEntidade;
import br.telnerio.commons.domain.pojo.enuns.TransacaoFinanceiraMeioPagamento;
import br.telnerio.commons.domain.pojo.enuns.TransacaoFinanceiraStatus;
import br.telnerio.commons.domain.pojo.pafecf.AdministradoraCartao;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.regranegocio.CepCommonRN;
import br.telnerio.commons.domain.regranegocio.CidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.GeradorAbstractDav;
import br.telnerio.commons.domain.regranegocio.b2c.RoteadorTransacaoFinanceiraRN;
import br.telnerio.commons.domain.regranegocio.b2c.TransacaoFinanceiraRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.IntermediadorMarketplaceRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.AdministradoraCartaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.KitRN;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import unnamed.XorStringDecoderB;

import static br.telnerio.commons.core.util.Util.longNullOuZero;
import static br.telnerio.commons.core.util.Util.removerAcentos;
import static br.telnerio.commons.core.util.Util.stringNullOrEmpty;
import static java.math.BigDecimal.ZERO;

public abstract class AbstractProcessarEcommerce implements ProcessarEcommerce {

    protected Estado buscarEstado(String uf) {
        Estado estado = null;
        if (!stringNullOrEmpty(uf)) {
            if (uf.length() == 2) {
                estado = EstadoRN.getInstance().buscarPorCodigo(uf);
            } else {
                estado = EstadoRN.getInstance().buscarPorNome(uf);
            }
            if (estado == null) {
                estado = EstadoRN.getInstance().buscarPorCodigo(XorStringDecoderB.decode(""));
            }
        }
        return estado;

    }

    protected Cidade buscarCadastrarCidade(Sessao sessao, String nomeCidade, Long idEstado, boolean incluir) throws UnicoMensagemUsuarioException {
        Cidade cidade = CidadeRN.getInstance().buscarPorNome(nomeCidade, idEstado);
        if (cidade == null && incluir) {
            cidade = new Cidade();
            cidade.setNome(nomeCidade);
            cidade.setIdEstado(idEstado);
            CidadeRN.getInstance().gravar(0, cidade, sessao);
        }
        return cidade;

    }

    protected Cidade buscarCadastrarCidade(Sessao sessao, String nomeCidade, Long idEstado, String cep) throws UnicoMensagemUsuarioException {

        Cidade cidade = null;

        if (!longNullOuZero(idEstado)) {
            Estado estado = EstadoRN.getInstance().buscarPorId(idEstado);

            if (estado != null && estado.getCodigo().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                return CidadeRN.getInstance().buscarPorNomeSemAcento(XorStringDecoderB.decode(""), idEstado);
            }
        }

        if (!stringNullOrEmpty(nomeCidade) && !longNullOuZero(idEstado)) {
            nomeCidade = nomeCidade.toUpperCase().trim();
            cidade = CidadeRN.getInstance().buscarPorNomeSemAcento(nomeCidade, idEstado);
            if (cidade == null) cidade = CidadeCommonRN.getInstance().buscarPorNomeIgual(removerAcentos(nomeCidade), idEstado);
            if (cidade == null) cidade = CidadeCommonRN.getInstance().buscarPorNome(nomeCidade, idEstado);
            if (cidade == null && !stringNullOrEmpty(cep)) {
                Cep cepObj = CepCommonRN.getInstance().buscarPorCep(sessao, cep, true);

                if (cepObj != null) {
                    if (!longNullOuZero(cepObj.getIdCidade())) {
                        cidade = CidadeCommonRN.getInstance().buscarPorId(cepObj.getIdCidade());
                    }
                } else {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + cep);
                }
            }
        }

        if (cidade == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + nomeCidade);
        }

        return cidade;
    }

    /**
     * Gera transação para gravação no DAV
     *
     * @param roteador
     * @param parceiroIntegracao
     * @param parcelas
     * @param valor
     * @param dataHoraAprovacao
     * @param cartao6
     * @param cartao4
     * @param nsuProvedor gerado quando vazio
     * @return
     * @throws UnicoMensagemUsuarioException
     */
    protected TransacaoFinanceira gerarTransacaoFinanceira(RoteadorTransacaoFinanceira roteador, ParceiroIntegracao parceiroIntegracao, Integer parcelas,
                                                           BigDecimal valor, LocalDateTime dataHoraAprovacao, String cartao6, String cartao4, String nsuProvedor)
            throws UnicoMensagemUsuarioException {

        TransacaoFinanceiraEntidade entidade = roteador.getEntidade();
        Long idAdministradoraCartao = roteador.getIdAdministradoraCartao();
        TransacaoFinanceiraMeioPagamento meioPagamento = roteador.getMeioPagamento();

        IntermediadorMarketplace intermediadorMarketplace = IntermediadorMarketplaceRN.getInstance().buscarPorParceiro(parceiroIntegracao);

        if (intermediadorMarketplace == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + parceiroIntegracao.getDescricao());
        }

        if (!TransacaoFinanceiraEntidade.PROPRIO.equals(entidade) && longNullOuZero(idAdministradoraCartao)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + meioPagamento.getDescricao());
        }

        if (stringNullOrEmpty(nsuProvedor)) {
            nsuProvedor = UUID.randomUUID().toString();
        }

        AdministradoraCartao administradoraCartao = AdministradoraCartaoRN.getInstance().buscarPorId(idAdministradoraCartao);
        TransacaoFinanceira transacaoFinanceira = new TransacaoFinanceira();

        transacaoFinanceira.setValor(valor);
        transacaoFinanceira.setIdentificador(nsuProvedor);
        transacaoFinanceira.setMeioPagamento(meioPagamento);
        transacaoFinanceira.setDataHoraAprovacao(dataHoraAprovacao);
        transacaoFinanceira.setIdAdmCarteiraDigital(idAdministradoraCartao);

        if (!TransacaoFinanceiraEntidade.PROPRIO.equals(entidade) && (administradoraCartao == null || longNullOuZero(administradoraCartao.getIdEntidade()))) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + entidade.getDescricao() + XorStringDecoderB.decode(""));
        }

        if (administradoraCartao != null) {
            transacaoFinanceira.setIdEntidade(administradoraCartao.getIdEntidade());
        }

        transacaoFinanceira.setCartaoCreditoBin(cartao6);
        transacaoFinanceira.setCartaoCredito4(cartao4);
        transacaoFinanceira.setParcelas(parcelas);
        transacaoFinanceira.setEntidade(entidade);
        transacaoFinanceira.setDataHora(DataHoraFactory.getDataHora());
        transacaoFinanceira.setStatus(TransacaoFinanceiraStatus.APROVADO);
        transacaoFinanceira.setIdIntermediadorMarketplace(intermediadorMarketplace.getId());
        transacaoFinanceira.setTaxa(roteador.getTaxa());
        transacaoFinanceira.setParcelado(roteador.isParcelado());
        transacaoFinanceira.setPrazoVencimentoFinanceiro(roteador.getPrazoVencimentoFinanceiro());

        return transacaoFinanceira;
    }

    /**
     * Grava transacao financeira por DAV
     *
     * @param sessao
     * @param transacaoFinanceira
     * @param abstractDav
     * @param configuracaoEcommerce
     * @throws UnicoMensagemUsuarioException
     */
    @Override
    public void gravarTransacaoFinanceira(Sessao sessao, TransacaoFinanceira transacaoFinanceira, AbstractDav abstractDav, ConfiguracaoEcommerce configuracaoEcommerce) throws UnicoMensagemUsuarioException {
        abstractDav.setIdTransacaoFinanceira(TransacaoFinanceiraRN.getInstance().incluir(transacaoFinanceira, sessao));
        if (!transacaoFinanceira.isFinanceiroProprio()) {
            Long idFilial = (configuracaoEcommerce.getIdFilial() != null) ? configuracaoEcommerce.getIdFilial() : sessao.getIdFilial();
            FinanceiroDadoRN.getInstance().geraFinanceiroTransacaoFinanceira(sessao, idFilial, transacaoFinanceira, configuracaoEcommerce.getIdContaCorrente(), transacaoFinanceira.getIdAdmCarteiraDigital(), transacaoFinanceira.getParcelas().intValue(), false);
        }
    }

    protected RoteadorTransacaoFinanceira getRoteadorTransacaoFinanceira(ConfiguracaoEcommerce configuracaoEcommerce, String identificacao) throws UnicoMensagemUsuarioException {
        if (stringNullOrEmpty(identificacao)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        RoteadorTransacaoFinanceira roteadorTransacaoFinanceira = RoteadorTransacaoFinanceiraRN.getInstance().buscarPorIdentificador(configuracaoEcommerce.getId(), removerAcentos(identificacao).toLowerCase().trim());

        if (roteadorTransacaoFinanceira == null) {
            throw new UnicoTransacaoFinanceiraEcommerceException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + identificacao + XorStringDecoderB.decode(""), removerAcentos(identificacao).toLowerCase().trim());
        }

        return roteadorTransacaoFinanceira;

    }

    protected void adicionarItensKit(Sessao sessao, GeradorAbstractDav geradorDav, Produto produto, AbstractDavItem davItemEcommerce, ConfiguracaoEcommerce configuracaoEcommerce) throws UnicoMensagemUsuarioException {

        AbstractDav abstractDav = geradorDav.getAbstractDav();
        if (abstractDav instanceof Pedido) {
            adicionarItensKitPedido(sessao, geradorDav, produto, davItemEcommerce, configuracaoEcommerce);
        } else if (abstractDav instanceof Dav) {
            adicionarItensKitDav(sessao, geradorDav, produto, davItemEcommerce, configuracaoEcommerce);
        }
    }

    /**
     * Cadastra itens do DAV do kit
     *
     * @param sessao
     * @param geradorDav
     * @param produto
     * @throws UnicoMensagemUsuarioException
     */
    protected void adicionarItensKitPedido(Sessao sessao, GeradorAbstractDav geradorDav, Produto produto, AbstractDavItem davItemEcommerce, ConfiguracaoEcommerce configuracaoEcommerce) throws UnicoMensagemUsuarioException {
        List<AbstractDavItem> abstractDavItemList = new ArrayList<>();

        List<Kit> listaKit = KitRN.getInstance().buscarListaPorIdProdutoKit(sessao, produto.getId());

        carregaDadosKit(configuracaoEcommerce, listaKit);

        BigDecimal totalProdutoKits = listaKit.stream().map(e -> e.getTotalProduto()).reduce(ZERO, BigDecimal::add);

        boolean rateiaTotalKit = davItemEcommerce.getPrecoUnitario().compareTo(totalProdutoKits) > 0;

        for (Kit kit : listaKit) {
            BigDecimal precoUnitarioProdutoKit = getPrecoUnitarioProdutoKit(totalProdutoKits, davItemEcommerce, kit);

            BigDecimal quantidadeItem = kit.getQuantidade().multiply(davItemEcommerce.getQuantidade()).setScale(6, RoundingMode.HALF_EVEN);
            BigDecimal totalProduto = precoUnitarioProdutoKit.multiply(quantidadeItem);

            BigDecimal precoUnitarioTabela = rateiaTotalKit ? precoUnitarioProdutoKit : kit.getPrecoProduto();

            AbstractDavItem item = geradorDav.adicionarItem(kit.getIdproduto(), kit.getIdUnidadeMedida(), precoUnitarioTabela, precoUnitarioProdutoKit, precoUnitarioProdutoKit,
                    quantidadeItem, ZERO, ZERO, ZERO, totalProduto,
                    null, null, Integer.valueOf(0), null, ZERO, BigDecimal.ONE,
                    null, null, null, null, null, produto.getId(), TipoKit.KIT_COMPONENTE.getId().intValue(),
                    null, null, null, Long.valueOf(0), kit.getPrecoProduto(), Integer.valueOf(1)).getItem();

            abstractDavItemList.add(item);
        }

        calcularRateioTotalKit(sessao, davItemEcommerce, abstractDavItemList, rateiaTotalKit);
    }
}
