package br.telnerio.desktop.util;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.util.UtilExcecao;
import br.telnerio.commons.domain.pojo.ArtigoWiki;
import br.telnerio.commons.domain.pojo.enuns.TipoConsultaArtigoWiki;
import br.telnerio.commons.modulo.ferramentas.regranegocio.ArtigoWikiRN;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JEditorPane;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;

import unnamed.XorStringDecoderA;

/**
 * Classe utilitária para gerar componentes HTML contendo links para Artigos Wiki.
 *
 */
public class PainelMensagemHTML {

    /**
     * Mapa de Artigos Wiki relacionados aos códigos de erros da mensagem inserida no painel.<br>
     * Usado em "{@link #executaLink(String)}" contendo o link do artigo e seu respectivo objeto.
     */
    private static Map<String, ArtigoWiki> mapaLinks;

    /**
     * Constrói o JEditorPanel 'pronto' para inserção na janela desejada.
     *
     * @param codigoErro  o I18N código do erro para montar a mensagem amigável e buscar o link do Artigo Wiki
     * @param mensagem    a mensagem associada ao código do erro
     * @param resourceKey prefixo do I18N para montar o nome do erro
     * @return o JEditorPane formatado com a mensagem e o link com HTML embarcado
     */
    public static JEditorPane getPainelHTML(String codigoErro, String resourceKey, String mensagem) {
        return getPainelHTML(Collections.singletonMap(codigoErro, mensagem), resourceKey);
    }

    /**
     * Constrói o JEditorPanel 'pronto' para inserção na janela desejada.
     *
     * @param mapaErrosMensagem mapa com os nomes dos erros que devem ser usados para recuperar a mensagem correta no I18N com o(s) link(s)
     * @return o JEditorPane formatado com a mensagem e o link com HTML embarcado
     */
    public static JEditorPane getPainelHTML(Map<String, String> mapaErrosMensagem) {
        return getPainelHTML(mapaErrosMensagem, XorStringDecoderA.decode(""));
    }

    /**
     * Constrói o JEditorPanel 'pronto' para inserção na janela desejada.
     *
     * @param mapExceptions mapa com os códigos de erro e suas mensagens
     * @param resourceKey   prefixo do I18N para montar o nome do erro
     * @return o JEditorPane formatado com a mensagem e o link com HTML embarcado
     */
    public static JEditorPane getPainelHTML(Map<String, String> mapExceptions, String resourceKey) {
        String texto = null;
        if (ArtigoWikiRN.getInstance().isHabilitado()) {
            texto = getCodigoHtmlLinks(mapExceptions, resourceKey);
        }
        if (texto == null) {
            texto = getTextoPainel(mapExceptions, resourceKey);
        }
        JEditorPane editorPane = new JEditorPane(XorStringDecoderA.decode(""), getHtmlPainel(texto));
        editorPane.addHyperlinkListener(event -> {
            if (event.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
                executaLink(event.getURL().toString());
            }
        });
        editorPane.setEditable(false);
        editorPane.setBackground(UIManager.getColor(XorStringDecoderA.decode("")));
        return editorPane;
    }

    /**
     * Gera o texto do painel (sem links) à partir dos dados do "mapExceptions"
     *
     * @param mapExceptions mapa com os códigos de erro e suas mensagens
     * @param resourceKey   prefixo do I18N para montar o nome do erro
     * @return o texto formado pelas mensagens do mapa
     */
    private static String getTextoPainel(Map<String, String> mapExceptions, String resourceKey) {
        String mensagem = "";
        if (!Util.mapNullOrEmpty(mapExceptions)) {
            mensagem = mapExceptions.entrySet().stream()
                    .map(entrada -> UtilExcecao.formatarMensagemExcecao(entrada.getKey(), resourceKey, entrada.getValue()) + XorStringDecoderA.decode(""))
                    .collect(Collectors.joining());
        }
        return mensagem;
    }

    /**
     * Gera o HTML com os links dos Artigos Wiki para cada entrada do "mapExceptions".
     *
     * @param mapExceptions mapa com os códigos de erro e suas mensagens
     * @param resourceKey   prefixo do I18N para montar o nome do erro
     * @return código HTML com os links dos artigos Wiki, ou nulo caso nenhum tenha sido gerado.
     */
    private static String getCodigoHtmlLinks(Map<String, String> mapExceptions, String resourceKey) {
        StringBuilder stringBuilder = new StringBuilder();
        String codigoHtml;
        for (Map.Entry<String, String> entry : mapExceptions.entrySet()) {
            codigoHtml = geraLinksHtml(entry, resourceKey);
            if (codigoHtml != null) {
                stringBuilder.append(codigoHtml);
            }
        }
        if (stringBuilder.length() > 0) {
            return stringBuilder.toString();
        }
        return null;
    }

    /**
     * Gera o HTML de links para a entrada de acordo com o item ter código de erro ou não
     *
     * @param entry       o item a ser processado
     * @param resourceKey prefixo do I18N para montar o nome do erro
     * @return código HTML com os links dos artigos Wiki, ou nulo caso não haja link.
     */
    private static String geraLinksHtml(Map.Entry<String, String> entry, String resourceKey) {
        String key = entry.getKey();
        String value = entry.getValue();
        String codigoHtml;
        if (key == null && (value.contains(XorStringDecoderA.decode("")) && value.contains(XorStringDecoderA.decode("")))) {
            codigoHtml = getHtmlLinksExtraindoCodigoErroMensagem(value);
        } else {
            String link = null;
            if (key != null) {
                link = getLink(key, resourceKey);
            }
            if (link != null) {
                StringBuilder sb = new StringBuilder();
                String mensagemLima = UtilExcecao.formatarMensagemExcecao(key, resourceKey, value);
                String codigoMensagem = new StringBuilder().insert(0, XorStringDecoderA.decode("")).append(Util.extraiCodigoErroMensagem(mensagemLima)).append(XorStringDecoderA.decode("")).toString();
                String linkHtml = geraTagHyperLink(link, codigoMensagem);
                sb.append(ajustaLengthTexto(mensagemLima.replace(codigoMensagem, linkHtml), true));
                sb.append(XorStringDecoderA.decode(""));
                setaDescricaoArtigo(link, mensagemLima);
                return sb.toString();
            }
            codigoHtml = null;
        }
        return codigoHtml;
    }

    /**
     * Gera o HTML da mensagem linha a linha, trocando os códigos de erro encontrados pelos links dos Artigos Wiki.
     *
     * @param mensagem a mensagem possivelmente com códigos de erro
     * @return o HTML das linhas com os links, ou nulo caso não haja texto
     */
    private static String getHtmlLinksExtraindoCodigoErroMensagem(String mensagem) {
        String textoCorrigido = ajustaQuebrasDeLinha(mensagem);
        StringBuilder stringBuilder = new StringBuilder();
        String[] linhas = textoCorrigido.split(XorStringDecoderA.decode(""));
        String codigo;
        String link;
        String referencia;
        String codigoTexto;
        for (int i = 0; i < linhas.length; i++) {
            String linha = linhas[i];
            if (linha.contains(XorStringDecoderA.decode("")) && linha.contains(XorStringDecoderA.decode(""))) {
                codigo = Util.extraiCodigoErroMensagem(linha);
                link = getLink(codigo, null);
                referencia = codigoTexto = new StringBuilder().insert(0, XorStringDecoderA.decode("")).append(codigo).append(XorStringDecoderA.decode("")).toString();
                if (link != null) {
                    referencia = geraTagHyperLink(link, codigoTexto);
                    setaDescricaoArtigo(link, linha);
                }
                stringBuilder.append(ajustaLengthTexto(linha.replace(codigoTexto, referencia), false));
                stringBuilder.append(XorStringDecoderA.decode(""));
            } else {
                stringBuilder.append(ajustaLengthTexto(linha, false));
            }
        }
        if (stringBuilder.length() > 0) {
            return stringBuilder.toString();
        }
        return null;
    }

    /**
     * Normaliza as quebras de linha da mensagem para um único formato.
     *
     * @param mensagem {@link String} a ser analisada
     * @return a string da mensagem com as quebras de linhas ajustadas
     */
    private static String ajustaQuebrasDeLinha(String mensagem) {
        String novaMensagem = mensagem;
        if (mensagem.contains(XorStringDecoderA.decode(""))) {
            novaMensagem = mensagem.replaceAll(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        if (novaMensagem.contains(XorStringDecoderA.decode(""))) {
            novaMensagem = novaMensagem.replaceAll(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        novaMensagem = novaMensagem.replaceAll(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        return novaMensagem;
    }

    /**
     * Abre o link no navegador padrão da máquina cliente e grava o histórico do Artigo Wiki correspondente
     *
     * @param link a URL do link a ser aberto no navegador padrão
     */
    private static void executaLink(String link) {
        UtilDesktop.abrirUrlBrowserPadrao(link);
        ArtigoWikiRN artigoWikiRN = ArtigoWikiRN.getInstance();
        ArtigoWiki artigoWiki = getMapaLinks().get(link);
        artigoWikiRN.gravarHistoricoArtigoWiki(artigoWiki);
    }

    /**
     * Formata o texto ainda simples do painel para transforma-lo no HTML contendo fontes e tamanhos desejados
     *
     * @param mensagem o {@link String} com o texto do painel
     * @return código HTML a ser adicionado a um componente Swing.
     */
    private static String getHtmlPainel(String mensagem) {
        String texto = ajustaLengthTexto(mensagem, true);
        return new StringBuilder().insert(0, XorStringDecoderA.decode("")).append(getStyleHtml()).append(XorStringDecoderA.decode("")).append(texto)
                .append("").append(XorStringDecoderA.decode("")).toString();
    }

    /**
     * Ajusta o tamanho das linhas do texto, completando-as com espaços à direita quando solicitado
     *
     * @param mensagem  o {@link String} com o texto a ser ajustado
     * @param completar caso verdadeiro completa os textos até "55" digitos
     * @return a string da mensagem ajustada
     */
    private static String ajustaLengthTexto(String mensagem, boolean completar) {
        List<String> linhas = geraListaParaAjuste(converteQuebrasHTML(mensagem));
        StringBuilder texto = new StringBuilder();
        String temp;
        for (String linha : linhas) {
            temp = linha;
            try {
                if (completar) {
                    temp = Util.espacosDireita(temp, 55);
                }
            } catch (UnicoMensagemUsuarioException e) {
                temp = linha;
            }
            texto.append(converteEspacosHTML(temp, !completar));
            if (linhas.size() > 1) {
                texto.append(XorStringDecoderA.decode(""));
            }
        }
        return texto.toString();
    }

    /**
     * Converte as marcações HTML de quebra de linha do texto, repetindo a conversão enquanto necessário
     *
     * @param mensagem a string que está sendo analisada em busca de quebras de linha
     * @return a string com as quebras de linhas ajustadas
     */
    private static String converteQuebrasHTML(String mensagem) {
        String textoForm = mensagem.replaceAll(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        textoForm = textoForm.replaceAll(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        textoForm = textoForm.replaceAll(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        if (textoForm.contains(XorStringDecoderA.decode(""))) {
            textoForm = converteQuebrasHTML(textoForm);
        }
        return textoForm;
    }

    /**
     * Converte os espaços e as quebras de linha do texto para o formato exibido no painel
     *
     * @param mensagem a string que está sendo analisada
     * @param pasta    quando verdadeiro, repete a conversão enquanto necessário
     * @return a string convertida
     */
    private static String converteEspacosHTML(String mensagem, boolean pasta) {
        String textoForm = mensagem.replaceAll(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        if (pasta && textoForm.contains(XorStringDecoderA.decode(""))) {
            textoForm = converteEspacosHTML(textoForm, true);
        }
        textoForm = textoForm.replaceAll(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        return textoForm;
    }

    /**
     * Gera a lista de linhas do texto a serem ajustadas
     *
     * @param mensagem o {@link String} com o texto a ser dividido
     * @return {@link List} com as linhas da mensagem
     */
    private static List<String> geraListaParaAjuste(String mensagem) {
        List<String> listaMensagens = new ArrayList<>();
        if (mensagem.contains(XorStringDecoderA.decode(""))) {
            listaMensagens = Arrays.asList(mensagem.split(XorStringDecoderA.decode("")));
        } else {
            listaMensagens.add(mensagem);
        }
        return listaMensagens;
    }

    /**
     * Cria o estilo HTML que será usado no componente Swing
     *
     * @return {@link StringBuilder} com o estilo do código HTML que será embutido no código fonte do painel
     */
    private static StringBuilder getStyleHtml() {
        Font font = (Font) UIManager.get(XorStringDecoderA.decode(""));
        StringBuilder style = new StringBuilder(new StringBuilder().insert(0, XorStringDecoderA.decode("")).append(font.getFamily()).append(XorStringDecoderA.decode("")).toString());
        style.append(XorStringDecoderA.decode("")).append(font.isBold() ? XorStringDecoderA.decode("") : XorStringDecoderA.decode("")).append(XorStringDecoderA.decode(""));
        style.append(XorStringDecoderA.decode("")).append(font.getSize() + 1).append(XorStringDecoderA.decode(""));
        return style;
    }

    /**
     * Busca o link do Artigo Wiki do código de erro, registrando o artigo em {@link #mapaLinks}.
     * Retorna nulo caso não encontre um link.
     *
     * @param codigoErro o código do erro
     * @param resourceKey prefixo do I18N para montar o nome do erro
     * @return o link puro para o acesso do artigo Wiki correspondente
     */
    private static String getLink(String codigoErro, String resourceKey) {
        String texto = codigoErro;
        String link = null;
        if (!Util.stringNullOrEmpty(codigoErro)) {
            if (!Util.stringNullOrEmpty(resourceKey)) {
                texto = UtilExcecao.getCodigoErro(codigoErro, resourceKey);
            }
            ArtigoWiki artigoWiki = ArtigoWikiRN.getInstance().getArtigo(TipoConsultaArtigoWiki.CODIGO_ERRO, texto);
            if (artigoWiki != null && artigoWiki.getLink() != null) {
                link = artigoWiki.getLink();
                getMapaLinks().putIfAbsent(link, artigoWiki);
            }
        }
        return link;
    }

    /**
     * Gera a tag HTML do link para dentro do código HTML que será inserido no painel.
     *
     * @param link  a URL do link do Artigo Wiki a ser aberto na máquina do cliente
     * @param texto o texto exibido no link
     * @return código HTML a ser adicionado a um componente Swing.
     */
    private static String geraTagHyperLink(String link, String texto) {
        return new StringBuilder().insert(0, XorStringDecoderA.decode("")).append(link).append(XorStringDecoderA.decode("")).append(texto).append(XorStringDecoderA.decode("")).toString();
    }

    /**
     * Pega de forma sincronizada a instância do {@link #mapaLinks}, criando-a caso seja 'nula'.
     *
     * @return {@link Map} dos artigos Wiki correspondentes aos links do HTML
     */
    private static synchronized Map<String, ArtigoWiki> getMapaLinks() {
        if (mapaLinks == null) {
            mapaLinks = new HashMap<>();
        }
        return mapaLinks;
    }

    /**
     * Seta a descrição do objeto Wiki de acordo com a URL determinada por <code>#mapaLinks</code>
     *
     * @param url o link para o acesso único do Artigo Wiki
     * @param descricao o valor descritivo do acesso
     */
    private static void setaDescricaoArtigo(String url, String descricao) {
        ArtigoWiki artigoWiki = getMapaLinks().get(url);
        artigoWiki.setDescricao(descricao);
    }

}
