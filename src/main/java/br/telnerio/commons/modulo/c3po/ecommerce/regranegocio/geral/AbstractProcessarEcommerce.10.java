package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.ListenerAtualizarProgresso;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Kit;
import br.telnerio.commons.domain.pojo.LimiteCreditoEntidade;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.ProdutoEcommerceAnuncio;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.ecommerce.IdentificadorPendenteEcommerce;
import br.telnerio.commons.domain.pojo.ecommerce.RoteadorEcommerce;
import br.telnerio.commons.domain.pojo.entidade.ConfiguracaoLimiteCredito;
import br.telnerio.commons.domain.pojo.entidade.LimiteCreditoFormaPgmto;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.ecommerce.TipoRoteadorEcommerce;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoEcommerceCommonRN;
import br.telnerio.commons.domain.regranegocio.ecommerce.IdentificadorPendenteEcommerceRN;
import br.telnerio.commons.domain.regranegocio.ecommerce.RoteadorEcommerceRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.LogSincronizacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.PedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusPedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.TipoSincronizacaoEcommerce;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.entidade.regranegocio.LimiteCreditoFormaPgmtoRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.XorStringDecoderB;

public abstract class AbstractProcessarEcommerce implements ProcessarEcommerce {

    protected final Logger log = LoggerFactory.getLogger(this.getClass());

    private boolean isAtualizarEstoqueFixo(ProdutoEcommerceAnuncio pea, ProdutoEcommerce pe) {
        if (pea != null) {
            return pea.isEstoqueFixo();
        }
        if (pe != null && pe.isEstoqueFixo()) {
            return true;
        }
        return false;
    }

    private void trataStatusPedido(Sessao sessao, ConfiguracaoEcommerce ce, AbstractDav pedido,
                                   ResultadoConsultaPedidos resultado) throws UnicoMensagemUsuarioException {

        StatusPedidoEcommerce statusPedidoEcommerce = null;
        if (TipoIntegracaoEcommerce.CONECTAVENDA.equals(ce.getTipoIntegracao())) {
            if (pedido.getIdStatusPedidoEcommerce().in(StatusPedidoEcommerce.NF_EMITIDA_NAO_SINC)) {
                statusPedidoEcommerce = StatusPedidoEcommerce.NF_EMITIDA;
            } else {
                if (pedido.getIdStatusPedidoEcommerce().in(StatusPedidoEcommerce.CANCELAMENTO_PENDENTE)) {
                    statusPedidoEcommerce = StatusPedidoEcommerce.CANCELAMENTO_PENDENTE;
                    if (pedido.getStatus().equals(StatusDAV.CANCELADO)) {
                        statusPedidoEcommerce = StatusPedidoEcommerce.CANCELADO;
                    }
                }
            }
        }

        if (statusPedidoEcommerce != null) {
            atualizaDadosEcommercePedido(sessao, pedido, statusPedidoEcommerce, null, resultado);
        }
    }

    protected void preProcessarDadosPedido(Sessao sessao, PedidoEcommerce pedido, ConfiguracaoEcommerce ce) throws UnicoMensagemUsuarioException {
    }

    protected void postProcessarDadosPedido(Sessao sessao, PedidoEcommerce pedido, ConfiguracaoEcommerce ce,
                                            List<String> idsPedidoExcluir) throws UnicoMensagemUsuarioException {
    }

    protected RoteadorEcommerce getRoteadorEcommerce(Sessao sessao, Long idConfiguracaoEcommerce, String identificador,
                                                     TipoRoteadorEcommerce tipoRoteador) throws UnicoMensagemUsuarioException {
        identificador = Util.removerAcentos(identificador).toLowerCase();

        RoteadorEcommerce roteador = RoteadorEcommerceRN.getInstance().buscarRoteadorPorConfiguracaoEcommerceIdentificadorTipoRoteador(
                idConfiguracaoEcommerce, identificador, tipoRoteador);
        if (roteador == null) {
            IdentificadorPendenteEcommerce ipe = new IdentificadorPendenteEcommerce(identificador,
                    idConfiguracaoEcommerce, tipoRoteador);
            IdentificadorPendenteEcommerceRN.getInstance().incluir(ipe, sessao);
        }
        return roteador;
    }

    protected void verificaInconsistenciaEmbalagemVariacao(Produto produto, ConfiguracaoEcommerce ce) throws UnicoMensagemUsuarioException {
        if (ConfiguracaoEcommerceCommonRN.getInstance().isSincronizaEmbalagem(ce.getTipoIntegracao())) {
            StringBuilder msgErro = new StringBuilder();
            if (Util.listNullOrEmpty(EmbalagemRN.getInstance().buscarListaEmbalagemEcommerce(produto.getId()))) {
                return;
            }

            if (VariacaoRN.getInstance().isProdutoPossuiVariacaoAtiva(produto.getId())) {
                msgErro.append(XorStringDecoderB.decode(""));
            }
            if (Util.stringNullOrEmpty(produto.getEan())) {
                msgErro.append(XorStringDecoderB.decode(""));
            }
            if (Util.stringNullOrEmpty(produto.getDescricaoLinhaGrade()) || Util.stringNullOrEmpty(produto.getDescricaoColunaGrade())) {
                msgErro.append(XorStringDecoderB.decode(""));
            }

            if (msgErro.length() > 0) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("") + produto.getCodigo() + XorStringDecoderB.decode("") + msgErro);
            }
        }
    }

    @Override
    public String importarAssociacao(Sessao sessao, Long idConfiguracaoEcommerce, ListenerAtualizarProgresso listener) throws UnicoMensagemUsuarioException {
        return null;
    }

    protected LimiteCreditoEntidade buscarLimiteCreditoCliente(Sessao sessao, Long idCliente) {
        ConfiguracaoLimiteCredito config = new ConfiguracaoLimiteCredito(sessao.getFilial());

        LimiteCreditoEntidade limiteCreditoEntidade = null;
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO_FORMA_PGMTO)) {
            List<LimiteCreditoFormaPgmto> formas = LimiteCreditoFormaPgmtoRN.getInstance().buscaPorCliente(idCliente);

            if (!Util.listNullOrEmpty(formas)) {
                limiteCreditoEntidade = new LimiteCreditoEntidade();
                for (LimiteCreditoFormaPgmto forma : formas) {
                    LimiteCreditoEntidade item = EntidadeRN.getInstance().buscaLimiteCredito(
                            idCliente, forma.getIdFormaPgmto(), config);
                    if (item != null) {
                        limiteCreditoEntidade.setLimiteDisponivel(limiteCreditoEntidade
                                .getLimiteCreditoDisponivel()
                                .add(item.getLimiteCreditoDisponivel()));
                        limiteCreditoEntidade.setLimiteCredito(limiteCreditoEntidade
                                .getLimiteCredito().add(
                                        item.getLimiteCredito()));
                    }
                }
            }
        } else {
            limiteCreditoEntidade = EntidadeRN.getInstance().buscaLimiteCredito(idCliente, null, null, null, config);
        }
        return limiteCreditoEntidade;
    }

    protected Long getVendedorPadrao(ConfiguracaoEcommerce ce) {
        if (!Util.longNullOuZero(ce.getIdVendedor())) {
            return ce.getIdVendedor();
        }
        return null;
    }

    public String buscarUrlAutorizacao(ConfiguracaoEcommerce ce) throws UnicoMensagemUsuarioException {
        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("") + ce.getTipoIntegracao().getDescricao());
    }

    public String getFormatoImagem(byte[] array) {
        String format = XorStringDecoderB.decode("");
        try (final ImageInputStream iis = ImageIO.createImageInputStream(new ByteArrayInputStream(array));) {
            final Iterator<ImageReader> iterator = ImageIO.getImageReaders(iis);
            if (iterator.hasNext()) {
                format = iterator.next().getFormatName();
            }
        } catch (IOException ex) {
            format = "";
        }
        return format.toLowerCase();
    }

    protected Long getPautaPrecoItem(Produto produto, ConfiguracaoEcommerce configuracaoEcommerce, BigDecimal precoItem,
                                     String stringIdItemVariacao) {
        Long pautaPreco = 0L;
        if (produto != null && configuracaoEcommerce != null && !Util.bigDecimalNullOrZero(
                precoItem)) {
            precoItem = precoItem.setScale(2, RoundingMode.HALF_EVEN);
            boolean pautaPrecoInformada = false;
            if (Util.bigDecimalNullOrZero(
                    produto.getPrecoFixoEcommerce()) || !produto.getPrecoFixoEcommerce().setScale(2, RoundingMode.HALF_EVEN)
                    .equals(precoItem)) {
                ProdutoPreco preco = getProdutoPreco(produto.getId(), configuracaoEcommerce);
                if (preco != null) {
                    int idItemVariacao = 0;
                    if (!Util.stringNullOrEmpty(stringIdItemVariacao)) {
                        String[] iaIds = stringIdItemVariacao.split(XorStringDecoderB.decode(""));
                        if (iaIds.length >= 2 && Util.isInteger(iaIds[0])) {
                            idItemVariacao = Integer.parseInt(iaIds[0]);
                        }
                        if (!Util.intNullOuZero(idItemVariacao)) {
                            preco = precoPromocaoVariacao(preco, produto, idItemVariacao);
                        }
                    }

                    pautaPrecoInformada = !Util.bigDecimalNullOrZero(preco.getPreco())
                            && preco.getPreco().setScale(2, RoundingMode.HALF_EVEN).equals(precoItem);
                    if (!pautaPrecoInformada && !Util.bigDecimalNullOrZero(preco.getPrecoPromocao())) {
                        BigDecimal precoPromocao = preco.getPrecoPromocao();
                        pautaPrecoInformada = precoPromocao.setScale(2, RoundingMode.HALF_EVEN).equals(precoItem);
                    }
                }
            }
            if (pautaPrecoInformada) {
                pautaPreco = configuracaoEcommerce.getPautaPreco();
            } else {
                pautaPreco = 0L;
            }
        }
        return pautaPreco;
    }

    private void carregaDadosKit(ConfiguracaoEcommerce ce, List<Kit> kits) {
        if (!Util.listNullOrEmpty(kits)) {
            Filial filial = FilialRN.getInstance().buscarPorId(ce.getIdFilial());
            for (Kit objKit : kits) {
                Produto pro = ProdutoRN.getInstance().buscarPorIdUsadoPeloCacheSistema(objKit.getIdproduto());
                ProdutoPreco produtoPreco = ProdutoRN.getInstance().getPreco(
                        new ConsultaPrecoProduto(filial, pro.getId(), 0L));

                objKit.setIdUnidadeMedida(pro.getIdUnidadeMedida());
                objKit.setPrecoProduto(Util.bigDecimalNullOrZero(produtoPreco.getPrecoPromocao())
                        ? produtoPreco.getPreco() : produtoPreco.getPrecoPromocao());
                objKit.setTotalProduto(objKit.getPrecoProduto().multiply(objKit.getQuantidade()));
            }
        }
    }

    protected void gravaLogComunicacao(ConfiguracaoEcommerce ce, ClientResponseEcommerce cre, String jsonEnviado,
                                       TipoSincronizacaoEcommerce tipoSincronizacao) {
        if (ce == null || !ce.isHabilitaLogComunicacao()) {
            return;
        }

        gravaLogComunicacao(ce, cre.getUrlUtilizada(), jsonEnviado, cre.getStatus(), cre.getRetorno(),
                tipoSincronizacao);
    }

    protected void gravaLogComunicacao(ConfiguracaoEcommerce ce, String url, String jsonEnviado, int status,
                                       String retorno, TipoSincronizacaoEcommerce tipoSincronizacaoEcommerce) {
        if (ce == null || !ce.isHabilitaLogComunicacao()) {
            return;
        }

        if (ce.getFilial() == null) {
            ce.setFilial(FilialRN.getInstance().buscarPorId(ce.getIdFilial()));
        }
        LogSincronizacaoEcommerce log = new LogSincronizacaoEcommerce();
        log.setEcommerce(ce.getTipoIntegracao().toString());
        log.setConfiguracaoEcommerceNome(ce.getNome());
        log.setIdConfiguracaoEcommerce(ce.getId());
        if (ce.getFilial() != null) {
            log.setFilialCnpj(ce.getFilial().getCnpj());
        }
        log.setUrlRequisicao(url);
        log.setJsonEnviado(jsonEnviado);
        log.setStatusRetorno(status);
        log.setRetornoRequisicao(retorno);

        escreveLogSistema(tipoSincronizacaoEcommerce, log);
    }

    protected void escreveLogSistema(TipoSincronizacaoEcommerce tipoSincronizacaoEcommerce,
                                     LogSincronizacaoEcommerce logSincronizacao) {
        String mensagem = new StringBuilder()
                .append(XorStringDecoderB.decode("")).append(tipoSincronizacaoEcommerce)
                .append(XorStringDecoderB.decode("")).append(JSONUtil.getJSONObject(logSincronizacao)).toString();
        if (UnicoSistema.isWebOrYoda()) {
            log.info(mensagem);
        } else {
            LogSistema.escreve(Log.INFO, mensagem, false, true);
        }
    }

    @Override
    public void buscarTipoPedidoNoEcommerce(Sessao sessao, Long idConfiguracaoEcommerce, ListenerAtualizarProgresso listener) throws UnicoMensagemUsuarioException {
        //Neste não implementa nada
    }

    public Long getIdFilial(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce) {
        if (!Util.longNullOuZero(configuracaoEcommerce.getIdFilial())) {
            return configuracaoEcommerce.getIdFilial();
        }
        return sessao.getIdFilial();
    }

    public Long getIdLocalRetirada(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce) {
        if (!Util.longNullOuZero(configuracaoEcommerce.getIdLocalEstoque())) {
            return configuracaoEcommerce.getIdLocalEstoque();
        }
        return sessao.getUsuario().getIdLocalEstoqueTrabalho();
    }

    private String getMensagemErro(Throwable e) {
        String mensagem = Util.getStackTrace(e);
        if (Util.stringNullOrEmpty(mensagem)) {
            mensagem = "";
        }
        return mensagem;
    }
}
