package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.mercadolivre;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AssociacaoEcommerce;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoAtributoCategoriaMercadoLivre;
import br.telnerio.commons.domain.pojo.ProdutoEcommerceAnuncio;
import br.telnerio.commons.domain.pojo.enuns.TipoAssociacaoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.ecommerce.TipoStatusSincronizacaoProdutoEcommerce;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.domain.regranegocio.AssociacaoEcommerceRN;
import br.telnerio.commons.domain.regranegocio.ProdutoAtributoCategoriaMercadoLivreCommonRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.PedidoMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.entrega.EntregaMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.ProdutoMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.ProdutoMercadoLivreRetorno;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.tabelamedida.TabelaMedidaAtributoML;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.tabelamedida.TabelaMedidaColunaML;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.tabelamedida.TabelaMedidaML;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoConsultaPedidos;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoSincronizarProdutos;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceMercadoLivre extends AbstractProcessarEcommerce {

    private boolean isVerificaStatusEntrega(Sessao sessao, AbstractDav dav, PedidoMercadoLivre pedido,
            ResultadoConsultaPedidos resultado) throws UnicoMensagemUsuarioException {
        boolean retorno = true;
        EntregaMercadoLivre entrega;
        String msg;

        StringBuilder sbAviso = new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(dav.getCodigo())
                .append(XorStringDecoderB.decode(""))
                .append(dav.getCodigoECommerce()).append(XorStringDecoderB.decode(""));
        if ((entrega = buscarShipment(sessao, dav.getIdConfiguracaoEcommerce(), pedido.getShipping().getId())) != null) {
            String idEntregaStatus = entrega.getStatus().trim();
            if (XorStringDecoderB.decode("").equalsIgnoreCase(idEntregaStatus)
                    && !Util.stringNullOrEmpty((String) entrega.getSubstatus())) {
                String subStatus = (String) entrega.getSubstatus();
                if (!XorStringDecoderB.decode("").equals(subStatus)) {
                    msg = sbAviso.append(XorStringDecoderB.decode("")).toString();
                    resultado.addAviso(msg);
                }
            } else if (XorStringDecoderB.decode("").equalsIgnoreCase(idEntregaStatus)) {
                msg = sbAviso.append(XorStringDecoderB.decode("")).toString();
                resultado.addAviso(msg);
                retorno = false;
            } else if (XorStringDecoderB.decode("").equalsIgnoreCase(idEntregaStatus)) {
                msg = sbAviso.append(XorStringDecoderB.decode("")).toString();
                resultado.addAviso(msg);
                retorno = false;
            } else {
                retorno = false;
            }
        } else {
            msg = sbAviso.append(XorStringDecoderB.decode("")).toString();
            resultado.addAviso(msg);
        }
        return retorno;
    }

    private String trataErroEnvioXML(RespostaTransacaoEcommerce resposta) {
        String retorno = "";
        if (resposta != null && !StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
            if (!Util.stringNullOrEmpty(resposta.getMensagem())) {
                retorno = resposta.getMensagem();
                if (resposta.getMensagem().contains(XorStringDecoderB.decode(""))) {
                    retorno = XorStringDecoderB.decode("");
                }
            }
        }
        return retorno;
    }

    private void consisteStatusAnuncioIgnorado(Sessao sessao, ConfiguracaoEcommerce configuracao,
            ProdutoEcommerceAnuncio anuncio, ResultadoSincronizarProdutos resultado) {
        if (anuncio.getStatusSincronizacao().equals(TipoStatusSincronizacaoProdutoEcommerce.PENDENCIA)) {
            // O anunico já está com pendência no sistema, então não é necessário nenhuma consistência com o status valido anteriormente
            return;
        }
        try {
            Map<String, String> param = new HashMap<>();
            param.put(XorStringDecoderB.decode(""), anuncio.getCodigoProdutoEcommerce());
            RespostaTransacaoEcommerce retorno = enviar(sessao, configuracao.getId(), CONSULTAR_PRODUTO, param, null);
            if (!StatusTransacaoEcommerce.ENVIADO.equals(retorno.getStatus())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        getErroConsultaProduto(retorno.getMensagem()));
            }
            ProdutoMercadoLivre prodMl = JSONUtil.getObject(retorno.getRetorno(), ProdutoMercadoLivre.class);
            anuncio.setStatus(verificaStatusAnuncio(prodMl));
            UUpdate update = new UUpdate(XorStringDecoderB.decode(""), ProdutoEcommerceAnuncio.class, anuncio.getId(),
                    new ColunaUPD(XorStringDecoderB.decode(""), anuncio.getStatus().getId()));
            Sql sql = new Sql(update);
            sql.executaUpdate();
            sql.close();
        } catch (UnicoMensagemUsuarioException e) {
            resultado.addErro(XorStringDecoderB.decode("") + anuncio.getCodigoProdutoEcommerce()
                    + XorStringDecoderB.decode("") + e.getMessage());
        }
    }

    // O título só é enviado para anúncios fora de catálogo e sem família.
    private boolean isEnviaTituloAnuncio(ProdutoMercadoLivreRetorno produto) {
        return (produto.getCatalogo() == null || produto.getCatalogo().equals(Boolean.FALSE))
                && Util.longNullOuZero(produto.getCodigoFamilia())
                && Util.stringNullOrEmpty(produto.getNomeFamilia());
    }

    private Map<String, String> getAtributoLinhaTamanhoMercadoLivre(Sessao sessao, ConfiguracaoEcommerce configuracao,
            Produto produto, String linhaTamanho, ResultadoSincronizarProdutos resultado)
            throws UnicoMensagemUsuarioException {
        if (Util.stringNullOrEmpty(linhaTamanho)) {
            return null;
        }
        Map<String, String> atributo = new HashMap<>();
        String idTabela = getIdTabelaMedida(produto);
        if (!Util.stringNullOrEmpty(idTabela)) {
            atributo = buscarTamanhoTabelaMedida(sessao, configuracao, idTabela, linhaTamanho, resultado, true);
        }
        return atributo;
    }

    private String getIdTabelaMedida(Produto produto) {
        String idTabela = "";
        List<ProdutoAtributoCategoriaMercadoLivre> findByProd = ProdutoAtributoCategoriaMercadoLivreCommonRN.getInstance().buscarListaPorIdProduto(produto.getId());
        if (!Util.listNullOrEmpty(findByProd)
                && findByProd.stream()
                        .anyMatch(p -> p.getAtributo().equalsIgnoreCase(XorStringDecoderB.decode("")) && !Util.stringNullOrEmpty(p.getValor()))) {
            idTabela = findByProd.stream()
                    .filter(p -> p.getAtributo().equalsIgnoreCase(XorStringDecoderB.decode("")) && !Util.stringNullOrEmpty(p.getValor()))
                    .map(ProdutoAtributoCategoriaMercadoLivre::getValor).findFirst().orElse(null);
        }
        return idTabela;

    }

    private Map<String, String> buscarTamanhoTabelaMedida(Sessao sessao, ConfiguracaoEcommerce configuracao,
            String idTabela, String linhaTamanho, ResultadoSincronizarProdutos resultado, boolean consultarBD)
            throws UnicoMensagemUsuarioException {
        Map<String, String> mapaAtributos = new HashMap<>();
        if (!Util.stringNullOrEmpty(idTabela)) {
            AssociacaoEcommerce assc;
            if ((assc = AssociacaoEcommerceRN.getInstance().buscarAssociacaoEcommercePorIdParaTipoAssociacao(idTabela,
                    TipoAssociacaoEcommerce.TABELA_MEDIDA, configuracao.getId())) != null) {
                mapaAtributos = getTamanhoMedida(sessao, configuracao, assc, linhaTamanho, resultado, true);
            } else {

                if (consultarBD) {
                    buscarTabelaMedidasML(sessao, configuracao, idTabela);
                    mapaAtributos = buscarTamanhoTabelaMedida(sessao, configuracao, idTabela, linhaTamanho, resultado,
                            false);
                }

            }

        }

        return mapaAtributos;
    }

    private Map<String, String> getTamanhoMedida(Sessao sessao, ConfiguracaoEcommerce configuracao,
            AssociacaoEcommerce associacao, String linhaTamanho, ResultadoSincronizarProdutos resultado,
            boolean consultarBD) throws UnicoMensagemUsuarioException {
        if (associacao == null || linhaTamanho == null) {
            return new HashMap<>();
        }
        Map<String, String> atributo = new HashMap<>();
        TabelaMedidaML tabelaMedida = JSONUtil.getObject(associacao.getJsonPara(), TabelaMedidaML.class);
        if (!Util.listNullOrEmpty(tabelaMedida.getColunas())) {
            if (tabelaMedida.getColunas().stream().filter(p -> !Util.listNullOrEmpty(p.getAtributos()))
                    .anyMatch(p -> p.getAtributos().stream()
                            .anyMatch(a -> XorStringDecoderB.decode("").equalsIgnoreCase(a.getId())))) {
                atributo = buscarIdGuiaManufacturerSize(tabelaMedida.getColunas(), linhaTamanho);
            } else {
                atributo = buscarIdGuiaTamanho(tabelaMedida.getColunas(), linhaTamanho);
            }
        }
        String tabelaLinha = atributo.get("");
        if (consultarBD && Util.stringNullOrEmpty(tabelaLinha)) {
            buscarTabelaMedidasML(sessao, configuracao, tabelaMedida.getId());
            associacao = AssociacaoEcommerceRN.getInstance().buscarAssociacaoEcommercePorIdParaTipoAssociacao(
                    tabelaMedida.getId(), TipoAssociacaoEcommerce.TABELA_MEDIDA, configuracao.getId());
            atributo = getTamanhoMedida(sessao, configuracao, associacao, linhaTamanho, resultado, false);
        }
        if (!consultarBD && Util.stringNullOrEmpty(tabelaLinha)) {
            resultado.addErro(XorStringDecoderB.decode("") + linhaTamanho
                    + XorStringDecoderB.decode("") + tabelaMedida.getId()
                    + XorStringDecoderB.decode(""));
        }
        return atributo;
    }

    private Map<String, String> buscarIdGuiaManufacturerSize(List<TabelaMedidaColunaML> colunas, String linhaTamanho) {
        Map<String, String> linhaGuia = new HashMap<>();
        if (Util.listNullOrEmpty(colunas)) {
            return linhaGuia;
        }
        for (TabelaMedidaColunaML coluna : colunas) {
            if (Util.listNullOrEmpty(coluna.getAtributos())) {
                continue;
            }
            TabelaMedidaAtributoML atributo;
            if ((atributo = coluna.getAtributos().stream().filter(p -> XorStringDecoderB.decode("").equalsIgnoreCase(p.getId()))
                    .findFirst().orElse(null)) == null) {
                continue;
            }
            if (Util.listNullOrEmpty(atributo.getValores())) {
                continue;
            }
            if (atributo.getValores().stream().anyMatch(p -> p.getNome().contains(linhaTamanho))) {
                linhaGuia.put("", coluna.getId());
                if ((atributo = coluna.getAtributos().stream().filter(this::isAtributoManufacturerSize).findFirst()
                        .orElse(null)) != null) {
                    linhaGuia.put("", atributo.getValores().get(0).getNome());
                }
                return linhaGuia;
            }
        }
        return linhaGuia;
    }

    private Map<String, String> buscarIdGuiaTamanho(List<TabelaMedidaColunaML> colunas, String linhaTamanho) {
        Map<String, String> linhaGuia = new HashMap<>();
        if (Util.listNullOrEmpty(colunas)) {
            return linhaGuia;
        }
        for (TabelaMedidaColunaML coluna : colunas) {
            if (Util.listNullOrEmpty(coluna.getAtributos())) {
                continue;
            }
            TabelaMedidaAtributoML atributo;
            if ((atributo = coluna.getAtributos().stream().filter(p -> p.getId().equalsIgnoreCase("")).findFirst()
                    .orElse(null)) != null
                    && atributo.getValores().stream().anyMatch(p -> p.getNome().contains(linhaTamanho))) {
                linhaGuia.put("", coluna.getId());
                return linhaGuia;

            }
        }
        return linhaGuia;
    }

}
