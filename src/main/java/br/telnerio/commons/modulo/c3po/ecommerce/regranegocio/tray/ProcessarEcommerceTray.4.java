package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.tray;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.ListenerAtualizarProgresso;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.b2c.GrupoShop;
import br.telnerio.commons.domain.pojo.enuns.TipoLog;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.RespostaCadastroEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.caracteristica.CadastrarCaracteristicaEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.caracteristica.CadastrarCaracteristicaPropertyValuesEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.caracteristica.ConsultaCaracteristicaEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.caracteristica.ConsultaCaracteristicaPropertiesCommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.caracteristica.ConsultaCaracteristicaPropertyCommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.categoria.CategoriaTrayEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.variacao.ConsultaVariacaoEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.variacao.ConsultaVariacaoVariantEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.variacao.ConsultaVariacaoVariantsEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoSincronizarProdutos;

import com.google.api.client.util.ArrayMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceTray extends AbstractProcessarEcommerce {

    private final Map<String, CategoriaTrayEcommerce> mapCategoriaPai = new HashMap<>();
    private final Map<String, ConsultaCaracteristicaPropertyCommerceTrayCommerce> mapCaracteristicasTray = new ArrayMap<>();


    @Override
    public Long getIdCategoriaEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, GrupoShop grupo, boolean criarCategoria, ListenerAtualizarProgresso listener) throws UnicoMensagemUsuarioException {
        Long idCategoria = null;
        if (Util.mapNullOrEmpty(mapCategoriaPai)) {
            carregaCategoriasDoEcommerce(sessao, configuracao, listener);
        }
        String nomePai = (Util.listNullOrEmpty(grupo.getEstruturaGrupo()) ? grupo.getNome() : grupo.getEstruturaGrupo().get(0).getNome());
        CategoriaTrayEcommerce categoria = mapCategoriaPai.get(getNomeComparar(nomePai));
        if (categoria != null) {
            List<GrupoShop> listFilhos = grupo.getEstruturaGrupo().stream().filter((itemDta) -> (!itemDta.getCodigo().equalsIgnoreCase(grupo.getCodigo()))).collect(Collectors.toList());

            if (Util.listNullOrEmpty(grupo.getEstruturaGrupo()) || listFilhos == null || listFilhos.isEmpty()) {
                idCategoria = Long.valueOf(categoria.getId());
            } else {
                idCategoria = consisteCategoriasSistemaTray(sessao, configuracao, grupo, categoria, listener);
            }
        } else if (criarCategoria) {
            CategoriaTrayEcommerce categoriaAnterior = null;
            for (GrupoShop shop : grupo.getEstruturaGrupo()) {
                CategoriaTrayEcommerce categoriaCriada = enviarCategoriaEcommerce(sessao, configuracao, shop, categoriaAnterior, listener);
                montaCategoriaPaiFilho(categoriaAnterior, categoriaCriada);
                categoriaAnterior = categoriaCriada;
            }
            // consulta de novo, agora sem criar categorias
            idCategoria = getIdCategoriaEcommerce(sessao, configuracao, grupo, false, listener);
        }
        return idCategoria;
    }

    private void montaCategoriaPaiFilho(CategoriaTrayEcommerce pai, CategoriaTrayEcommerce filho) {
        if (filho != null && Util.stringNullOrEmpty(filho.getIdPai())) {
            mapCategoriaPai.put(filho.getNome(), filho);
        } else if (pai != null) {
            pai.getFilhos().add(filho);
        }
    }

    private Long consisteCategoriasSistemaTray(Sessao sessao, ConfiguracaoEcommerce configuracao, GrupoShop grupo, CategoriaTrayEcommerce categoriaPai, ListenerAtualizarProgresso listener) throws UnicoMensagemUsuarioException {
        Long idCategoria = null;
        Integer controlaNivelLoop = 0;
        List<CategoriaTrayEcommerce> filhos = categoriaPai.getFilhos();
        List<GrupoShop> grupoShops = grupo.getEstruturaGrupo().subList(1, grupo.getEstruturaGrupo().size());
        for (GrupoShop grupoShop : grupoShops) {
            controlaNivelLoop++;
            CategoriaTrayEcommerce categoria = filhos.stream().filter(itemDta -> (!Util.stringNullOrEmpty(itemDta.getNome()) && getNomeComparar(itemDta.getNome()).equalsIgnoreCase(getNomeComparar(grupoShop.getNome())))).findFirst().orElse(null);
            // caso não exista no sistema da tray, envia para o sistema
            if (categoria == null) {
                CategoriaTrayEcommerce categoriaCriada = enviarCategoriaEcommerce(sessao, configuracao, grupoShop, categoriaPai, listener);
                montaCategoriaPaiFilho(categoriaPai, categoriaCriada);
                idCategoria = getIdCategoriaEcommerce(sessao, configuracao, grupo, false, listener);
                categoriaPai = categoriaCriada;
            } else if (controlaNivelLoop < grupoShops.size()) {
                filhos = getCategoriaFilha(categoria);
                categoriaPai = categoria;
            } else {
                idCategoria = Long.valueOf(categoria.getId());
                categoriaPai = categoria;
            }
        }
        return idCategoria;
    }

    private List<CategoriaTrayEcommerce> getCategoriaFilha(CategoriaTrayEcommerce categoria) {
        return categoria.getFilhos();
    }

    private void gravaAuditoriaCadastroCategoria(String tran) {
        List<String> categPai = new ArrayList<>(mapCategoriaPai.keySet());
        String categorias = Util.listNullOrEmpty(categPai) ? XorStringDecoderB.decryptWithFixedKey("") : Util.array2String(categPai.toArray(), "");
        tran = XorStringDecoderB.decryptWithFixedKey("") + tran + XorStringDecoderB.decryptWithFixedKey("") + categorias;
        LogSistema.escreve(TipoLog.ECOMMERCE.getDescricao(), tran, true, false);
    }

    /**
     * CARACTERISTICAS E VARIANTS DO PRODUTO
     */

    private void getCaracteristicasDoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, ListenerAtualizarProgresso listener) throws UnicoMensagemUsuarioException {
        RespostaTransacaoEcommerce resposta;
        ConsultaCaracteristicaEcommerceTrayCommerce consulta = null;
        Integer offset = 1;
        Integer limit = 10;
        Map<String, Object> parametros = new ArrayMap<>();
        parametros.put(XorStringDecoderB.decryptWithFixedKey(""), getTokenAcesso(sessao, configuracao));
        parametros.put("", limit);
        do {
            parametros.put("", offset);
            if (listener != null) {
                listener.setLabelAcao(XorStringDecoderB.decryptWithFixedKey("") + offset);
            }
            resposta = enviar(sessao, configuracao.getId(), GET_PROPERTIES, parametros, null);
            if (resposta.getRetorno() != null) {
                consulta = JSONUtil.getObject(resposta.getRetorno(), ConsultaCaracteristicaEcommerceTrayCommerce.class);
                if (consulta.getCaracteristica() != null && !Util.listNullOrEmpty(consulta.getCaracteristica())) {
                    List<ConsultaCaracteristicaPropertiesCommerceTrayCommerce> caracteristica = consulta.getCaracteristica();
                    for (ConsultaCaracteristicaPropertiesCommerceTrayCommerce caracteristicaProperties : caracteristica) {
                        ConsultaCaracteristicaPropertyCommerceTrayCommerce typeCaract = caracteristicaProperties.getConsultaCategoria();
                        String nomeCaracteristica = Util.removerAcentos(typeCaract.getNome().toUpperCase().trim());
                        mapCaracteristicasTray.putIfAbsent(nomeCaracteristica, typeCaract);
                    }
                }
            }
            offset++;
        } while (resposta.getRetorno() != null && consulta != null && !Util.listNullOrEmpty(consulta.getCaracteristica()));
    }

    private void enviarCaracteristicaPrincipalNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao,
                                                          String nomeCaracteristicaProduto, String valorCaracteristicaProduto,
                                                          ListenerAtualizarProgresso listener) throws UnicoMensagemUsuarioException {
        if (Util.mapNullOrEmpty(mapCaracteristicasTray)) {
            getCaracteristicasDoEcommerce(sessao, configuracao, listener);
        }
        ConsultaCaracteristicaPropertyCommerceTrayCommerce caracteristicaProduto = mapCaracteristicasTray.get(Util.removerAcentos(nomeCaracteristicaProduto.toUpperCase().trim()));
        if (caracteristicaProduto == null) {
            if (listener != null) {
                listener.setLabelAcao(XorStringDecoderB.decryptWithFixedKey(""));
            }
            CadastrarCaracteristicaEcommerceTrayCommerce caracteristica = new CadastrarCaracteristicaEcommerceTrayCommerce();
            caracteristica.setNome(nomeCaracteristicaProduto);
            String valor = XorStringDecoderB.decryptWithFixedKey("");
            if (!Util.stringNullOrEmpty(valorCaracteristicaProduto)) {
                valor = valorCaracteristicaProduto;
            }
            List<CadastrarCaracteristicaPropertyValuesEcommerceTrayCommerce> listaCaract = new ArrayList<>();
            CadastrarCaracteristicaPropertyValuesEcommerceTrayCommerce caracteristicaProperty = new CadastrarCaracteristicaPropertyValuesEcommerceTrayCommerce();
            caracteristicaProperty.setNome(valor);
            listaCaract.add(caracteristicaProperty);
            caracteristica.setListaCaracteristicas(listaCaract);
            RespostaCadastroEcommerceTrayCommerce respostaCadastro = null;
            Map<String, Object> parametros = new ArrayMap<>();
            parametros.put(XorStringDecoderB.decryptWithFixedKey(""), getTokenAcesso(sessao, configuracao));
            RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(), POST_PROPERTIES_PRINCIPAL, parametros, caracteristica);
            if (resposta.getRetorno() != null) {
                respostaCadastro = JSONUtil.getObject(resposta.getRetorno(), RespostaCadastroEcommerceTrayCommerce.class);
            }
            if (getRespostaOk(respostaCadastro) && !Util.stringNullOrEmpty(respostaCadastro.getId())) {
                ConsultaCaracteristicaPropertyCommerceTrayCommerce consulta = new ConsultaCaracteristicaPropertyCommerceTrayCommerce();
                consulta.setId(Integer.valueOf(respostaCadastro.getId()));
                consulta.setNome(nomeCaracteristicaProduto);
                mapCaracteristicasTray.put(Util.removerAcentos(nomeCaracteristicaProduto.toUpperCase().trim()), consulta);
            }
        }
    }

    private Map<String, Long> getVariacaoProdutoDoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao,
                                                            Produto produto, ProdutoEcommerce produtoEcommerce,
                                                            ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {
        Map<String, Long> mapVariacoesEcommerceProduto = new HashMap<>();
        RespostaTransacaoEcommerce resposta;
        ConsultaVariacaoVariantsEcommerceTrayCommerce consulta = null;
        Integer page = 1;
        Integer limit = 50;
        Map<String, Object> parametros = new ArrayMap<>();
        parametros.put(XorStringDecoderB.decryptWithFixedKey(""), getTokenAcesso(sessao, configuracao));
        parametros.put(XorStringDecoderB.decryptWithFixedKey(""), produtoEcommerce.getCodigoProdutoEcommerce());
        do {
            parametros.put("", page);
            parametros.put("", limit);
            resposta = enviar(sessao, configuracao.getId(), GET_VARIACAO_PRODUTO, parametros, null);
            if (!StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                        XorStringDecoderB.decryptWithFixedKey("") + produto + XorStringDecoderB.decryptWithFixedKey(""));
            } else if (resposta.getRetorno() != null) {
                consulta = JSONUtil.getObject(resposta.getRetorno(), ConsultaVariacaoVariantsEcommerceTrayCommerce.class);
                if (!Util.listNullOrEmpty(consulta.getListaVariacao())) {
                    List<ConsultaVariacaoVariantEcommerceTrayCommerce> variations = consulta.getListaVariacao();
                    for (ConsultaVariacaoVariantEcommerceTrayCommerce probability : variations) {
                        ConsultaVariacaoEcommerceTrayCommerce variant = probability.getVariacao();
                        String codigoGrade = variant.getReferencia();
                        String[] s = variant.getReferencia().split(Pattern.quote(""));
                        if (s.length >= 2) {
                            codigoGrade = s[1];
                        }
                        if (!Util.stringNullOrEmpty(codigoGrade)) {
                            mapVariacoesEcommerceProduto.put(consisteCodigoBarras(codigoGrade), Long.valueOf(variant.getId()));
                        } else {
                            resultado.addErro(XorStringDecoderB.decryptWithFixedKey("")
                                    + produtoEcommerce.getCodigoProdutoUniplus() + " "
                                    + produtoEcommerce.getDescricaoProdutoEcommerce() + XorStringDecoderB.decryptWithFixedKey(""));
                        }
                    }
                }
            }
            page++;
        } while (resposta.getRetorno() != null && consulta != null && !Util.listNullOrEmpty(consulta.getListaVariacao()));
        return mapVariacoesEcommerceProduto;
    }

}
