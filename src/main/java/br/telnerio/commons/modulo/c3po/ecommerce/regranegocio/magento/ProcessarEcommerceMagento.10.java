package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.magento;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.ListenerAtualizarProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AssociacaoEcommerce;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Marca;
import br.telnerio.commons.domain.pojo.enuns.TipoAssociacaoEcommerce;
import br.telnerio.commons.domain.regranegocio.AssociacaoEcommerceRN;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoEcommerceCommonRN;
import br.telnerio.commons.domain.regranegocio.MarcaRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.TipoSincronizacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.AtributoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.atributo.AtributoProdutoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.atributo.OpcoesAtributoProdutoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.atributo.atributoset.AtributoSetMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.atributo.atributoset.CadastrarAtributoSetGrupoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.token.GerarTokenMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ClientResponseEcommerce;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.jsoup.Connection;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceMagento extends AbstractProcessarEcommerce {

    /**
     * Mapeamento do conteúdo do retorno do atributo produto
     */
    private final Map<String, AtributoProdutoMagentoEcommerce> mapAtributoProduto = new HashMap<>();

    /**
     * Atributo set do produto geral.
     */
    private AtributoSetMagentoEcommerce atributoSetProduto = null;

    ServicoEcommerce POST_TOKEN = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.POST, false, TipoSincronizacaoEcommerce.GERAR_TOKEN);

    private void cadastrarAtributoSetNoGrupoEcommerce(Sessao sessao, ConfiguracaoEcommerce config, AtributoProdutoMagentoEcommerce atributoProduto, int ordem)
            throws UnicoMensagemUsuarioException {
        CadastrarAtributoSetGrupoMagentoEcommerce atributoSetFilho = new CadastrarAtributoSetGrupoMagentoEcommerce();
        atributoSetFilho.setCodigoAtributoSet(Integer.parseInt(this.atributoSetProduto.getCodigoAtributoSet()));
        atributoSetFilho.setCodigoAtributoGrupo(Integer.parseInt(this.atributoSetProduto.getCodigoAtributoGrupo()));
        atributoSetFilho.setCodigoAtributo(atributoProduto.getAttributeCode());
        atributoSetFilho.setOrdem(ordem + 1);
        RespostaTransacaoEcommerce resposta = enviar(sessao, config.getId(), POST_ATRIBUTOSET_FILHO, null, atributoSetFilho);
        if (!StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + atributoSetFilho.getCodigoAtributo() + XorStringDecoderB.decode("") + trataMensagemErro(resposta));
        }
    }

    private AtributoMagentoEcommerce getAtributoMagentoGradeAntiga(Sessao sessao, ConfiguracaoEcommerce config, String nomeAtributo, String valorAtributo, ListenerAtualizarProgresso listener) throws UnicoMensagemUsuarioException {

        AtributoMagentoEcommerce atributoMagento = null;

        if (Util.mapNullOrEmpty(mapAtributoProduto)) {
            carregaAtributosProdutos(sessao, config, listener);
        }

        Long idAtributoPrincipal = getVariacaoIdAtributoPrincipalProducoMagentoEcommerce(sessao, config, nomeAtributo, true, listener);
        if (!Util.longNullOuZero(idAtributoPrincipal)) {
            consisteAtributoFilhoGradeAntiga(sessao, config, nomeAtributo, valorAtributo, listener);
        }
        AtributoProdutoMagentoEcommerce atributoProduto = mapAtributoProduto.get(getNomeComparar(nomeAtributo));
        if (atributoProduto != null) {
            OpcoesAtributoProdutoMagentoEcommerce atributoOpcao = (OpcoesAtributoProdutoMagentoEcommerce) atributoProduto.getListaOpcoes().stream().filter(opcao -> getNomeComparar(opcao.getTexto()).equalsIgnoreCase(valorAtributo)).findFirst().orElse(null);
            if (atributoOpcao == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + valorAtributo + XorStringDecoderB.decode(""));
            }
            atributoMagento = new AtributoMagentoEcommerce();
            atributoMagento.setValor(atributoOpcao.getCodigoAtributo());
            atributoMagento.setCodigo(atributoProduto.getAttributeCode());
        }
        return atributoMagento;
    }

    private void consisteAtributoFilhoGradeAntiga(Sessao sessao, ConfiguracaoEcommerce config, String nomeAtributo, String valorAtributo, ListenerAtualizarProgresso listener) throws UnicoMensagemUsuarioException {
        AtributoProdutoMagentoEcommerce atributoProduto = mapAtributoProduto.get(getNomeComparar(nomeAtributo));
        if (atributoProduto == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + nomeAtributo + XorStringDecoderB.decode(""));
        }

        List<OpcoesAtributoProdutoMagentoEcommerce> listaOpcoes = atributoProduto.getListaOpcoes();
        listaOpcoes.removeIf(rgp -> Util.stringNullOrEmpty(rgp.getCodigoAtributo()) || Util.stringNullOrEmpty(rgp.getTexto()));
        if (listener != null) {
            listener.setLabelAcao(XorStringDecoderB.decode("") + valorAtributo);
        }
        boolean possivelCadastrar = listaOpcoes.stream().noneMatch(opcao -> getNomeComparar(opcao.getTexto()).equalsIgnoreCase(getNomeComparar(valorAtributo)));
        if (possivelCadastrar) {
            enviaAtributoFilho(sessao, config, valorAtributo, atributoProduto);
        }
    }

    /**
     * Retorna o atributo da marca.
     */
    private AtributoMagentoEcommerce getAtributoMarca(Sessao sessao, ConfiguracaoEcommerce config, Long idMarca,
                                                      ListenerAtualizarProgresso listener) throws UnicoMensagemUsuarioException {

        String valor = null;

        Marca marca = MarcaRN.getInstance().buscarPorId(idMarca);
        if (marca != null) {

            String nomeMarca = getNomeComparar(marca.getDescricao());
            AssociacaoEcommerce associacaoMarca = AssociacaoEcommerceRN.getInstance()
                    .buscarAssociacaoEcommercePorChaveDeTipoAssociacao(nomeMarca, TipoAssociacaoEcommerce.MARCA, config.getId());

            if (associacaoMarca != null) {
                valor = associacaoMarca.getIdPara();
            } else {
                valor = getAtributoMarcaEcommerce(sessao, config, nomeMarca, true, listener);
                if (!Util.stringNullOrEmpty(valor)) {
                    cadastraAssociacao(sessao, config, TipoAssociacaoEcommerce.MARCA, nomeMarca, valor);
                }
            }
        }

        AtributoMagentoEcommerce atributoMarca = null;
        if (!Util.stringNullOrEmpty(valor)) {
            atributoMarca = new AtributoMagentoEcommerce();
            atributoMarca.setCodigo(config.getCodigoAtributoMarca());
            atributoMarca.setValor(valor);
        }
        return atributoMarca;
    }

    private String getAtributoMarcaEcommerce(Sessao sessao, ConfiguracaoEcommerce config, String marca,
                                             boolean cadastrar, ListenerAtualizarProgresso listener) throws UnicoMensagemUsuarioException {
        if (Util.mapNullOrEmpty(mapAtributoProduto)) {
            carregaAtributosProdutos(sessao, config, listener);
        }
        AtributoProdutoMagentoEcommerce atributoProduto = mapAtributoProduto.values().stream().filter(registro -> registro.getAttributeCode().equalsIgnoreCase(config.getCodigoAtributoMarca())).findFirst().orElse(null);
        if (atributoProduto == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        OpcoesAtributoProdutoMagentoEcommerce atributoOpcao = null;
        if (!Util.listNullOrEmpty(atributoProduto.getListaOpcoes())) {
            atributoOpcao = atributoProduto.getListaOpcoes().stream().filter(opcao -> opcao.getTexto().equalsIgnoreCase(marca)).findFirst().orElse(null);
        }
        String codigo = null;
        if (atributoOpcao != null) {
            codigo = atributoOpcao.getCodigoAtributo();
        } else if (cadastrar) {
            // Cadastra a opção e busca novamente, sem nova tentativa de cadastro
            enviaAtributoFilho(sessao, config, marca, atributoProduto);
            codigo = getAtributoMarcaEcommerce(sessao, config, marca, false, listener);
        }
        return codigo;
    }

    @Override
    public String getTokenAcesso(Sessao sessao, ConfiguracaoEcommerce config) throws UnicoMensagemUsuarioException {
        if (config.getDataExpiracaoTokenAcesso() == null || config.getDataExpiracaoTokenAcesso().isBefore(DataHoraFactory.getDataHora()) || Util.stringNullOrEmpty(config.getTokenAcesso())) {
            atualizarTokenAcesso(sessao, config);
        }
        return config.getTokenAcesso();
    }

    private void atualizarTokenAcesso(Sessao sessao, ConfiguracaoEcommerce config) throws UnicoMensagemUsuarioException {

        if (Util.stringNullOrEmpty(config.getUsuario()) || Util.stringNullOrEmpty(config.getSenha())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + config.getNome() + XorStringDecoderB.decode(""));
        }

        GerarTokenMagentoEcommerce gerarToken = new GerarTokenMagentoEcommerce();
        gerarToken.setUsuario(config.getUsuario());
        gerarToken.setSenha(config.getSenha());
        ClientResponseEcommerce resposta = invocarMetodo(config, getUrlEnvio(config, POST_TOKEN, null), gerarToken, POST_TOKEN.getMethod().name(), POST_TOKEN.getTipoSincronizacao());
        if (resposta != null && resposta.getStatus() == 200) {
            String retorno = resposta.getRetorno();
            if (Util.stringNullOrEmpty(retorno)) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
            int inicioToken = retorno.trim().indexOf("");
            int fimToken = retorno.trim().lastIndexOf("");
            String token = retorno.trim().substring(inicioToken + 1, fimToken);
            config.setTokenAcesso(token);
            config.setDataExpiracaoTokenAcesso(DataHoraFactory.getDataHora().plusHours(1));
            ConfiguracaoEcommerceCommonRN.getInstance().alterar(config, sessao);
        } else {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
    }

    @Override
    public RespostaTransacaoEcommerce enviar(Sessao sessao, Long idConfig, ServicoEcommerce servicoEcommerce, Map<String, Object> parametros, Object conteudo) throws UnicoMensagemUsuarioException {


        try {
            ClientResponseEcommerce resposta = null;
            ConfiguracaoEcommerce config = carregarConfiguracao(idConfig);
            getTokenAcesso(sessao, config);
            String url = getUrlEnvio(config, servicoEcommerce, parametros);


            int tentativas = 1;

            for (int i = tentativas; i <= 3; i++) {


                resposta = invocarMetodo(config, url, conteudo, servicoEcommerce.getMethod().name(), servicoEcommerce.getTipoSincronizacao());
                if ((resposta.getStatus() == 400) || (resposta.getStatus() == 500) || (resposta.getStatus() == 429)) {

                    if (resposta.getStatus() == 429) {
                        Util.espera(30000);
                    }

                    Thread.sleep(2000);
                } else {
                    break;
                }
            }

            return tratarRetorno(resposta, url, servicoEcommerce.isRespostaJson());
        } catch (Throwable e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
        }

    }

}
