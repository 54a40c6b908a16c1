package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.magazord;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusPedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.TipoSincronizacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.SituacaoPedidoEcommerceMagazord;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.categoria.CategoriaEcommerceMagazord;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.derivacao.DerivacaoMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.derivacaoitem.DerivacaoItemMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.loja.LojaMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.pedido.AlteraPedidoEcommerceMagazord;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.pedido.PedidoCompletoMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.pedido.PedidoNotaFiscalEcommerceMagazord;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoConsultaPedidos;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.jsoup.Connection.Method;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceMagazord extends AbstractProcessarEcommerce {


    private final HashMap<String, DerivacaoMagazordEcommerce> mapDerivacoes = new HashMap<>();
    private final HashMap<Long, List<DerivacaoItemMagazordEcommerce>> mapDerivacaoItem = new HashMap<>();
    private final HashMap<String, Long> mapMarcas = new HashMap<>();
    private final HashMap<Long, LojaMagazordEcommerce> mapLojaProduto = new HashMap<>();
    private final HashMap<String, CategoriaEcommerceMagazord> mapCategoria = new HashMap<>();


    public static final String SEPARADOR_VARIACAO = "";

    ServicoEcommerce GET_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_PRODUTO);
    ServicoEcommerce POST_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_PRODUTO);
    ServicoEcommerce PUT_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Method.PUT, TipoSincronizacaoEcommerce.ATUALIZAR_PRODUTO);

    ServicoEcommerce GET_PRODUTOS_DERIVACAO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_VARIACAO);
    ServicoEcommerce POST_PRODUTO_DERIVACAO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_VARIACAO);
    ServicoEcommerce PUT_PRODUTO_DERIVACAO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Method.PUT, TipoSincronizacaoEcommerce.ATUALIZAR_VARIACAO);

    ServicoEcommerce GET_PRODUTO_MIDIA = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_IMAGEM);
    ServicoEcommerce POST_PRODUTO_MIDIA = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Method.POST, TipoSincronizacaoEcommerce.ENVIAR_IMAGEM_PRODUTO);
    ServicoEcommerce PUT_PRODUTO_MIDIA = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Method.PUT, TipoSincronizacaoEcommerce.ENVIAR_IMAGEM_PRODUTO);

    ServicoEcommerce GET_LOJAS = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Method.GET, TipoSincronizacaoEcommerce.BUSCAR_LOJAS);

    ServicoEcommerce GET_CATEGORIAS = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_ATRIBUTO_CATEGORIA);

    ServicoEcommerce POST_CATEGORIA = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_ATRIBUTO_CATEGORIA);

    ServicoEcommerce GET_MARCAS = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_MARCA);

    ServicoEcommerce POST_MARCA = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_MARCA);

    ServicoEcommerce POST_MIDIA = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Method.POST, TipoSincronizacaoEcommerce.ENVIAR_IMAGEM_PRODUTO);

    ServicoEcommerce GET_DERIVACOES = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_VARIACAO);
    ServicoEcommerce GET_DERIVACOES_ITEM = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_VARIACAO);
    ServicoEcommerce POST_DERIVACOES_ITEM = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_VARIACAO);
    ServicoEcommerce POST_PRECO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Method.POST, TipoSincronizacaoEcommerce.ATUALIZAR_PRODUTO_PRECO);

    ServicoEcommerce GET_PRECO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_PRODUTO_PRECO);

    ServicoEcommerce GET_ESTOQUES = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_PRODUTO_ESTOQUE);
    ServicoEcommerce POST_ESTOQUE = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Method.POST, TipoSincronizacaoEcommerce.ATUALIZAR_PRODUTO_ESTOQUE);

    ServicoEcommerce GET_PEDIDOS = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_PEDIDOS);
    ServicoEcommerce GET_PEDIDO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_PEDIDO);
    ServicoEcommerce PUT_PEDIDO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Method.PUT, TipoSincronizacaoEcommerce.ATUALIZAR_PEDIDO);
    ServicoEcommerce POST_NOTA_FISCAL = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_DADOS_NOTA);
    ServicoEcommerce PUT_NOTA_FISCAL = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Method.PUT, TipoSincronizacaoEcommerce.ATUALIZAR_DADOS_NOTA);
    ServicoEcommerce GET_NOTA_FISCAL = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_DADOS_NOTA);
    ServicoEcommerce DELETE_NOTA_FISCAL = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Method.DELETE, TipoSincronizacaoEcommerce.DELETAR_DADOS_NOTA);

    @Override
    public void enviarDadosPedidoEcommerce(final Sessao sessao, final AbstractDav abstractDav,
                                           final ConfiguracaoEcommerce configuracaoEcommerce,
                                           final ResultadoConsultaPedidos resultadoConsultaPedidos) throws UnicoMensagemUsuarioException {

        CacheSistema.getInstance().limparCache();
        excluirNotaNoEcommerce(sessao, configuracaoEcommerce, abstractDav, resultadoConsultaPedidos);
        List<String> listaErros = new ArrayList<>();
        PedidoCompletoMagazordEcommerce pedidoCompletoEcommerce = getPedidoCompletoEcommerce(sessao, configuracaoEcommerce.getId(), abstractDav.getCodigoECommerce(), listaErros);
        if (!Util.listNullOrEmpty(listaErros)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), listaErros.toString());
        }
        if (pedidoCompletoEcommerce == null) {
            return;
        }

        if (StatusDAV.CANCELADO.equals(abstractDav.getStatus())) {
            if (abstractDav.getIdStatusPedidoEcommerce().equals(StatusPedidoEcommerce.CANCELAMENTO_PENDENTE)) {
                cancelaPedidoEcommerce(sessao, configuracaoEcommerce, pedidoCompletoEcommerce.getSituacaoPedido(), abstractDav.getCodigoECommerce(), resultadoConsultaPedidos);
            }
        } else {
            if ((abstractDav.getStatus().equals(StatusDAV.NOTAFISCAL_GERADA) && abstractDav.getIdStatusPedidoEcommerce().equals(StatusPedidoEcommerce.NF_EMITIDA_NAO_SINC)) ||
                    (!Util.longNullOuZero(abstractDav.getIdNotaFiscal()) && Util.stringNullOrEmpty(abstractDav.getCodigoNotaEcommerce()))) {
                NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarPorId(abstractDav.getIdNotaFiscal());
                if (notaFiscal != null) {
                    if (StatusNotaFiscal.NFE_AUTORIZADA.equals(notaFiscal.getStatus())) {
                        if (!isStatusCanceladoEcommerce(getSituacaoPedidoMagazord(pedidoCompletoEcommerce))) {
                            boolean isPedidoNotaFiscal = isNotaFiscalEnviada(sessao, configuracaoEcommerce, notaFiscal);
                            faturarPedidoEcommerce(sessao, configuracaoEcommerce, getSituacaoPedidoMagazord(pedidoCompletoEcommerce), abstractDav.getCodigoECommerce(), isPedidoNotaFiscal);
                            if (!isPedidoNotaFiscal) {
                                AlteraPedidoEcommerceMagazord pedidoMagazord = new AlteraPedidoEcommerceMagazord();
                                pedidoMagazord.setSituacao(SituacaoPedidoEcommerceMagazord.NOTA_FISCAL_EMITIDA.getId().longValue());
                                String data = Util.formataDataHora(notaFiscal.getHoraSaida().atZone(DataHoraFactory.getDataHoraTimeZone().getOffset()), XorStringDecoderB.decryptWithFixedKey(""));
                                List<PedidoNotaFiscalEcommerceMagazord> listaNotas = new ArrayList<>();
                                PedidoNotaFiscalEcommerceMagazord nota = new PedidoNotaFiscalEcommerceMagazord();
                                nota.setNumero(Long.parseLong(notaFiscal.getNumeroNotaFiscal()));
                                nota.setSerie(Long.parseLong(notaFiscal.getModelo()));
                                nota.setChave(notaFiscal.getChaveNfe());
                                nota.setData(data);
                                nota.setValorFrete(notaFiscal.getFrete().doubleValue());
                                nota.setValor(notaFiscal.getValorTotalNota().doubleValue());
                                nota.setSituacao(StatusNotaFiscal.NFE_AUTORIZADA.getId());
                                nota.setTipo(1);
                                nota.setXml(Util.byteArrayToString(notaFiscal.getArquivoXmlAutorizada()));
                                nota.setNotificaTransportadora(true);
                                listaNotas.add(nota);
                                pedidoMagazord.setListaNotaFiscal(listaNotas);
                                this.enviaDadosPedidoNotaFiscalEcommerce(sessao, configuracaoEcommerce, pedidoMagazord, abstractDav);
                                resultadoConsultaPedidos.somaQuantidadeNfeEnviadas();
                                resultadoConsultaPedidos.somatQuantidadeAtualizadoEcommerce();
                            }
                        }
                    }
                }
            }
        }
    }
}
