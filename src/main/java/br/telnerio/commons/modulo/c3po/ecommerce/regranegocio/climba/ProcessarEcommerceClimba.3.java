package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.climba;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AssociacaoEcommerce;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.b2c.GrupoShop;
import br.telnerio.commons.domain.pojo.enuns.TipoAssociacaoEcommerce;
import br.telnerio.commons.domain.regranegocio.AssociacaoEcommerceRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.atributo.AtributoEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.atributo.RetornoAtributoEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.atributoprincipal.AtributoPrincipalEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.atributoprincipal.RetornoAtributoPrincipalEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.categoria.CategoriaEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.TipoSincronizacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;

import com.google.api.client.util.ArrayMap;
import java.util.List;
import java.util.Map;
import org.jsoup.Connection;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceClimba extends AbstractProcessarEcommerce {
    private final Map<String, CategoriaEcommerceClimba> mapCategoriaPai = new ArrayMap<>();
    private final Map<String, AtributoPrincipalEcommerceClimba> mapAtributoPrincipal = new ArrayMap<>();
    private final Map<String, AtributoEcommerceClimba> mapVariacao = new ArrayMap<>();
    ServicoEcommerce POST_ATRIBUTO_VARIACAO = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_ATRIBUTO_CATEGORIA);

    private String consisteCategoriaSistemaClimba(final Sessao sessao, final ConfiguracaoEcommerce config, final GrupoShop categoria, CategoriaEcommerceClimba categoriaLojaPai) throws UnicoMensagemUsuarioException {
        int contador = 0;
        String codigoCategoriaLoja = null;

        var listaCategoriasFilhas = categoriaLojaPai.getFilhos();

        for (GrupoShop cat : categoria.getEstruturaGrupo().subList(1, categoria.getEstruturaGrupo().size())) {
            contador++;

            CategoriaEcommerceClimba categoriaLojaFilha = listaCategoriasFilhas.stream().filter(catFilha -> {
                        if (!Util.stringNullOrEmpty(catFilha.getNome()) && getNomeComparar(catFilha.getNome()).equalsIgnoreCase(getNomeComparar(cat.getNome()))) {
                            return true;
                        }
                        return false;
                    }
            ).findFirst().orElse(null);

            if (categoriaLojaFilha == null) {

                //cadastra a categoria
                categoriaLojaFilha = enviaCategoriaEcommerce(sessao, config, cat, categoriaLojaPai);

                montaCategoriaPaiFilho(categoriaLojaPai, categoriaLojaFilha);

                codigoCategoriaLoja = categoriaLojaFilha.getId();

            } else  if (contador < categoria.getEstruturaGrupo().size() - 1){
                listaCategoriasFilhas = categoriaLojaFilha.getFilhos();
            } else {
                codigoCategoriaLoja = categoriaLojaFilha.getId();
            }

            categoriaLojaPai = categoriaLojaFilha;
        }

        return codigoCategoriaLoja;
    }

    private String getIdCategoriaClimba(ConfiguracaoEcommerce configuracaoEcommerce) {
        //usa o id associado ou o maior id da arvore, somando 1
        Long idCategoria = 0L;

        AssociacaoEcommerce associacaoEcommerce = AssociacaoEcommerceRN.getInstance().buscarAssociacaoEcommercePorChaveDeTipoAssociacao(XorStringDecoderB.decode(""), TipoAssociacaoEcommerce.CODIGO_CATEGORIA, configuracaoEcommerce.getId());

        if (associacaoEcommerce != null) {
            idCategoria = Long.valueOf(associacaoEcommerce.getIdPara());
        } else {
            for (CategoriaEcommerceClimba categoriaLoja : mapCategoriaPai.values()) {
                if (!Util.stringNullOrEmpty(categoriaLoja.getId()) && Long.parseLong(categoriaLoja.getId()) > idCategoria) {
                    idCategoria = Long.parseLong(categoriaLoja.getId());
                }

                //procurar dentro dos filhos o valor
                if (!Util.listNullOrEmpty(categoriaLoja.getFilhos())) {
                    Long idMaior = getMaiorIdCategoria(categoriaLoja.getFilhos());

                    if (idMaior > idCategoria) {
                        idCategoria = idMaior;
                    }
                }

            }
        }

        idCategoria++;
        return String.valueOf(idCategoria);
    }

    private Long getMaiorIdCategoria(List<CategoriaEcommerceClimba> lista) {
        Long idMaior = 0L;

        if (!Util.listNullOrEmpty(lista)) {
            idMaior = lista.stream().map(cat -> Long.parseLong(cat.getId())).max(Long::compareTo).orElse(0L);

            //procurar dentro dos filhos o valor
            for (CategoriaEcommerceClimba categoria : lista) {
                if (!Util.listNullOrEmpty(categoria.getFilhos())) {
                    Long idMaiorFilho = getMaiorIdCategoria(categoria.getFilhos());

                    if (idMaiorFilho > idMaior) {
                        idMaior = idMaiorFilho;
                    }
                }
            }
        }
        return idMaior;
    }

    private void atualizarCodigoCategoriaNaAssciacao(final Sessao sessao, final ConfiguracaoEcommerce config, final String codigoFilial) throws UnicoMensagemUsuarioException {

        if (!Util.stringNullOrEmpty(codigoFilial)) {

            AssociacaoEcommerce associacaoEcommerce = AssociacaoEcommerceRN.getInstance().buscarAssociacaoEcommercePorChaveDeTipoAssociacao(XorStringDecoderB.decode(""), TipoAssociacaoEcommerce.CODIGO_CATEGORIA, config.getId());

            if (associacaoEcommerce == null) {
                associacaoEcommerce = new AssociacaoEcommerce();
                associacaoEcommerce.setChaveDe(XorStringDecoderB.decode(""));
                associacaoEcommerce.setTipoAssociacao(TipoAssociacaoEcommerce.CODIGO_CATEGORIA);
                associacaoEcommerce.setIdConfiguracaoEcommerce(config.getId());
            }

            associacaoEcommerce.setIdPara(codigoFilial);

            if (Util.longNullOuZero(associacaoEcommerce.getId())) {
                AssociacaoEcommerceRN.getInstance().incluir(associacaoEcommerce, sessao);
            } else {
                AssociacaoEcommerceRN.getInstance().alterar(associacaoEcommerce, sessao);
            }
        }
    }

    private String getIdAtributoPrincipal(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, String nomeAtributo, boolean consultarApi) throws UnicoMensagemUsuarioException {

        final String chave = nomeAtributo.trim().toUpperCase();
        AssociacaoEcommerce associacaoEcommerce = AssociacaoEcommerceRN.getInstance().buscarAssociacaoEcommercePorChaveDeTipoAssociacao(chave, TipoAssociacaoEcommerce.ATRIBUTO_PRINCIPAL, configuracaoEcommerce.getId());

        if (associacaoEcommerce != null) {
            return associacaoEcommerce.getIdPara();
        } else if (consultarApi) {
            //verificar na API

            buscarAtributoPrincipalEcommerce(sessao, configuracaoEcommerce);

            final AtributoPrincipalEcommerceClimba atributoPrincipal = mapAtributoPrincipal.get(chave);

            if (atributoPrincipal != null) {
                cadastraAssociacao(sessao, configuracaoEcommerce, TipoAssociacaoEcommerce.ATRIBUTO_PRINCIPAL, chave, atributoPrincipal.getId().toString());
            }

            return getIdAtributoPrincipal(sessao, configuracaoEcommerce, nomeAtributo, false);
        } else {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + nomeAtributo + XorStringDecoderB.decode(""));
        }
    }

    private void buscarAtributoPrincipalEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce) throws UnicoMensagemUsuarioException {
        int tamanhoPagina = 50;
        int pagina = 0;

        Map<String, Object> mapParametros = new ArrayMap<>();
        mapParametros.put("", tamanhoPagina);

        do {
            mapParametros.put("", pagina++);

            final RespostaTransacaoEcommerce retorno = enviar(sessao, configuracaoEcommerce.getId(), GET_ATRIBUTO_PRINCIPAL, mapParametros, null);

            if (retorno != null && StatusTransacaoEcommerce.ENVIADO.equals(retorno.getStatus())) {
                RetornoAtributoPrincipalEcommerceClimba resposta = JSONUtil.getObject(retorno.getRetorno(), RetornoAtributoPrincipalEcommerceClimba.class);

                if (resposta != null) {
                    if (Util.listNullOrEmpty(resposta.getData())) {
                        break;
                    }

                    for (AtributoPrincipalEcommerceClimba atributoPrincipal : resposta.getData()) {
                        mapAtributoPrincipal.put(atributoPrincipal.getNome().trim().toUpperCase(), atributoPrincipal);
                    }

                    if (Util.stringNullOrEmpty(resposta.getNextPageUrl())) {
                        break;
                    }

                } else {
                    break;
                }

            } else {
                break;
            }

        } while (true);
    }

    private String getIdVariacao(final Sessao sessao, final ConfiguracaoEcommerce configuracaoEcommerce, final String idAtributo, final String variacao) throws UnicoMensagemUsuarioException {

        final String chave = idAtributo.concat(XorStringDecoderB.decode("")).concat(variacao.toUpperCase());
        AssociacaoEcommerce associacaoEcommerce = AssociacaoEcommerceRN.getInstance().buscarAssociacaoEcommercePorChaveDeTipoAssociacao(chave, TipoAssociacaoEcommerce.VARIACAO, configuracaoEcommerce.getId());

        if (associacaoEcommerce != null) {
            return associacaoEcommerce.getIdPara();
        }

        //busca se ja existe na API
        String idVariacaoEcommerce = getIdVariacaoEcommerce(sessao, configuracaoEcommerce, idAtributo, variacao, true);

        if (!Util.stringNullOrEmpty(idVariacaoEcommerce)) {
            cadastraAssociacao(sessao, configuracaoEcommerce, TipoAssociacaoEcommerce.VARIACAO, chave, idVariacaoEcommerce);
        } else {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + variacao + XorStringDecoderB.decode(""));
        }

        return idVariacaoEcommerce;
    }

    private String getIdVariacaoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, String idAtributo, String variacao, boolean podeConsultarApi) throws UnicoMensagemUsuarioException {
        // traz todos os atributos com tipo VARIACAO
        if (Util.mapNullOrEmpty(mapVariacao)) {
            buscarAtributoVariacaoEcommerce(sessao, configuracaoEcommerce);
        }

        String idVariacaoEcommerce = null;
        String codigoNomeMaiusculo = idAtributo.concat(XorStringDecoderB.decode("")).concat(variacao.trim().toUpperCase());

        AtributoEcommerceClimba atributoEcommerce = mapVariacao.get(codigoNomeMaiusculo);

        if (atributoEcommerce != null) {
            return atributoEcommerce.getId();
        } else if (podeConsultarApi) {
            //nao achou e cadastra
            enviarAtributoVariacaoEcommerce(sessao, configuracaoEcommerce, idAtributo, variacao);

            idVariacaoEcommerce = getIdVariacaoEcommerce(sessao, configuracaoEcommerce, idAtributo, variacao, false);
        }

        return idVariacaoEcommerce;
    }

    private void buscarAtributoVariacaoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce) throws UnicoMensagemUsuarioException {
        int tamanhoPagina = 50;
        int pagina = 0;

        Map<String, Object> mapParametros = new ArrayMap<>();
        mapParametros.put("", tamanhoPagina);

        do {
            mapParametros.put("", pagina++);

            final RespostaTransacaoEcommerce retorno = enviar(sessao, configuracaoEcommerce.getId(), GET_ATRIBUTO_VARIACAO, mapParametros, null);

            if (retorno != null && StatusTransacaoEcommerce.ENVIADO.equals(retorno.getStatus())) {
                RetornoAtributoEcommerceClimba resposta = JSONUtil.getObject(retorno.getRetorno(), RetornoAtributoEcommerceClimba.class);

                if (resposta != null) {
                    if (Util.listNullOrEmpty(resposta.getData())) {
                        break;
                    }

                    for (AtributoEcommerceClimba atributoEcommerce : resposta.getData()) {
                        String codigoNomeMaiusculo = atributoEcommerce.getIdGrupoAtributo().concat(XorStringDecoderB.decode("")).concat(atributoEcommerce.getNome().trim().toUpperCase());
                        mapVariacao.put(codigoNomeMaiusculo, atributoEcommerce);
                    }

                    if (Util.stringNullOrEmpty(resposta.getNextPageUrl())) {
                        break;
                    }

                } else {
                    break;
                }

            } else {
                break;
            }

        } while (true);
    }

    private void enviarAtributoVariacaoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, String idAtributo, String variacao) throws UnicoMensagemUsuarioException {

        AtributoEcommerceClimba atributoEnviar = new AtributoEcommerceClimba();
        atributoEnviar.setId(DataHoraFactory.getCurrentTimeMillisServidor(true).toString());
        atributoEnviar.setNome(variacao);
        atributoEnviar.setIdGrupoAtributo(idAtributo);

        RespostaTransacaoEcommerce resposta = enviar(sessao, configuracaoEcommerce.getId(), POST_ATRIBUTO_VARIACAO, null, atributoEnviar);
        if (resposta != null && StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
            AtributoEcommerceClimba atributoEcommerce = JSONUtil.getObject(resposta.getRetorno(), AtributoEcommerceClimba.class);
            String chave = atributoEcommerce.getIdGrupoAtributo().concat(XorStringDecoderB.decode("")).concat(atributoEcommerce.getNome().trim().toUpperCase());
            mapVariacao.put(chave, atributoEcommerce);
        } else {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + variacao + XorStringDecoderB.decode(""));
        }
    }

}
