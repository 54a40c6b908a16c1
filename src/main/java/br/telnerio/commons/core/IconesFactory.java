/*
 * Turns resource paths into images in three forms: ImageIcon, BufferedImage and a raw InputStream.
 * Every lookup resolves the path against this class, and when nothing is found each form falls
 * back to the same 16×16 transparent image built by imagemEmBranco. Only icons are cached, in a
 * shared concurrent map keyed by path; images and streams are produced anew on each call. The
 * nested classes hold the path constants, grouped by screen area, to be passed to these methods.
 */
package br.telnerio.commons.core;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import unnamed.XorStringDecoderB;

/**
 * Ícones e imagens do sistema, pelo caminho do recurso. Os nomes ficam nas classes internas, por área da tela; uma
 * imagem que não está entre os recursos é substituída por uma imagem em branco (transparente).
 */
public final class IconesFactory {

    /**
     * Width and height, in pixels, of the placeholder image only; real images keep their own size.
     */
    private static final int TAMANHO_PADRAO = 16;
    /**
     * Entries are never removed, so a placeholder icon stored for a missing resource stays for the
     * life of the class, even if the resource later appears.
     */
    private static final Map<String, ImageIcon> CACHE = new ConcurrentHashMap<>();

    /**
     * Each constant comes from a method call, so it is not a compile-time constant. Callers read
     * it at run time instead of inlining it, and it is computed when Botoes is first initialized,
     * not when IconesFactory loads.
     */
    public static final class Botoes {
        public static final String ABRIRPASTA = XorStringDecoderB.decode("");
        public static final String AGENDAR_TAREFA = XorStringDecoderB.decode("");
        public static final String ALTERAR = XorStringDecoderB.decode("");
        public static final String ANTERIOR = XorStringDecoderB.decode("");
        public static final String ANTERIOR2 = XorStringDecoderB.decode("");
        public static final String ASCII = XorStringDecoderB.decode("");
        public static final String ATIVAR_SISTEMA = XorStringDecoderB.decode("");
        public static final String AVISO = XorStringDecoderB.decode("");
        public static final String CALCULA_PRECO_VENDA = XorStringDecoderB.decode("");
        public static final String CANCELAR = XorStringDecoderB.decode("");
        public static final String CAPTURAWEBCAM = XorStringDecoderB.decode("");
        public static final String CONECTAR = XorStringDecoderB.decode("");
        public static final String CONFIG = XorStringDecoderB.decode("");
        public static final String CONTA = XorStringDecoderB.decode("");
        public static final String DEMOSTRACAO = XorStringDecoderB.decode("");
        public static final String DESCONTO_ITEM = XorStringDecoderB.decode("");
        public static final String DETALHAR = XorStringDecoderB.decode("");
        public static final String DOWN = XorStringDecoderB.decode("");
        public static final String DUPLICAR = XorStringDecoderB.decode("");
        public static final String EMAIL = XorStringDecoderB.decode("");
        public static final String EVENTOS = XorStringDecoderB.decode("");
        public static final String EXCEL = XorStringDecoderB.decode("");
        public static final String EXCLUIR = XorStringDecoderB.decode("");
        public static final String EXCLUIR_SUBGRUPO = XorStringDecoderB.decode("");
        public static final String EXCLUIR_TAREFA = XorStringDecoderB.decode("");
        public static final String EXECUTAR_TAREFA = XorStringDecoderB.decode("");
        public static final String EXPORTAR = XorStringDecoderB.decode("");
        public static final String FATURAR = XorStringDecoderB.decode("");
        public static final String FECHAR = XorStringDecoderB.decode("");
        public static final String FICHATECNICA = XorStringDecoderB.decode("");
        public static final String FILTRO = XorStringDecoderB.decode("");
        public static final String FILTRO_AVANCADO_APLICADO = XorStringDecoderB.decode("");
        public static final String FILTRO_AVANCADO_LIMPO = XorStringDecoderB.decode("");
        public static final String FINALIZAR_ORDEM = XorStringDecoderB.decode("");
        public static final String FULLSCREEN = XorStringDecoderB.decode("");
        public static final String GRADEPRODUTO = XorStringDecoderB.decode("");
        public static final String GRAVAR = XorStringDecoderB.decode("");
        public static final String HTML = XorStringDecoderB.decode("");
        public static final String IMPORTAR = XorStringDecoderB.decode("");
        public static final String IMPRIMIR = XorStringDecoderB.decode("");
        public static final String INCLUIR = XorStringDecoderB.decode("");
        public static final String INCLUIR_SUBGRUPO = XorStringDecoderB.decode("");
        public static final String INICIAR_ORDEM = XorStringDecoderB.decode("");
        public static final String INSERIR_NUMERO_SERIE = XorStringDecoderB.decode("");
        public static final String INUTILIZACAO = XorStringDecoderB.decode("");
        public static final String LIMPAR = XorStringDecoderB.decode("");
        public static final String MAIS = XorStringDecoderB.decode("");
        public static final String MENOS = XorStringDecoderB.decode("");
        public static final String MONTARKIT = XorStringDecoderB.decode("");
        public static final String NFE = XorStringDecoderB.decode("");
        public static final String OCULTAR = XorStringDecoderB.decode("");
        public static final String OPERACOES = XorStringDecoderB.decode("");
        public static final String PAUSAR = XorStringDecoderB.decode("");
        public static final String PAUSE = XorStringDecoderB.decode("");
        public static final String PDF = XorStringDecoderB.decode("");
        public static final String PESQUISAR = XorStringDecoderB.decode("");
        public static final String PESQUISAR_F11 = XorStringDecoderB.decode("");
        public static final String PLAY = XorStringDecoderB.decode("");
        public static final String POSTO_TRABALHO = XorStringDecoderB.decode("");
        public static final String PREFERENCIA = XorStringDecoderB.decode("");
        public static final String PROCESSAR = XorStringDecoderB.decode("");
        public static final String PROMOCAOFORNECEDORHIERARQUIA = XorStringDecoderB.decode("");
        public static final String PROMOCAOPRODUTO = XorStringDecoderB.decode("");
        public static final String PROXIMO = XorStringDecoderB.decode("");
        public static final String REFRESH = XorStringDecoderB.decode("");
        public static final String SALVAR = XorStringDecoderB.decode("");
        public static final String SELECAO_COR = XorStringDecoderB.decode("");
        public static final String SELECIONAR = XorStringDecoderB.decode("");
        public static final String SETA_BAIXO = XorStringDecoderB.decode("");
        public static final String SETA_CIMA = XorStringDecoderB.decode("");
        public static final String SMS = XorStringDecoderB.decode("");
        public static final String SPED = XorStringDecoderB.decode("");
        public static final String TECLADO_ESCONDER = XorStringDecoderB.decode("");
        public static final String TRANSFERIR = XorStringDecoderB.decode("");
        public static final String UP = XorStringDecoderB.decode("");
        public static final String VISUALIZAR = XorStringDecoderB.decode("");
        public static final String VISUALIZAR_REAJUSTEPRECO = XorStringDecoderB.decode("");
        public static final String WEBCAM = XorStringDecoderB.decode("");
        public static final String WHATSAPP = XorStringDecoderB.decode("");

        private Botoes() {
        }
    }

    /**
     * Paths for command bar and menu entries. Like every group here, this class is initialized on
     * first access to one of its constants.
     */
    public static final class CommandBarMenu {
        public static final String ALTERARSENHA = XorStringDecoderB.decode("");
        public static final String BACKUP = XorStringDecoderB.decode("");
        public static final String BALANCA_EXPORTAR = XorStringDecoderB.decode("");
        public static final String CAPTURA_PESO = XorStringDecoderB.decode("");
        public static final String CONTACORRENTE = XorStringDecoderB.decode("");
        public static final String CONTACORRENTEMOVIMENTO = XorStringDecoderB.decode("");
        public static final String CONTASARECEBER = XorStringDecoderB.decode("");
        public static final String DEVOLUCAO = XorStringDecoderB.decode("");
        public static final String FORNECEDOR = XorStringDecoderB.decode("");
        public static final String INTERNET = XorStringDecoderB.decode("");
        public static final String NOTAFISCALENTRADA = XorStringDecoderB.decode("");
        public static final String NOTAFISCALSAIDA = XorStringDecoderB.decode("");
        public static final String NOTIFICACAO = XorStringDecoderB.decode("");
        public static final String ORCAMENTO = XorStringDecoderB.decode("");
        public static final String ORDEM_SERVICO = XorStringDecoderB.decode("");
        public static final String PEDIDO = XorStringDecoderB.decode("");
        public static final String PEDIDO_COMPRA = XorStringDecoderB.decode("");
        public static final String PESAGEM_RAPIDA = XorStringDecoderB.decode("");
        public static final String PRODUTO = XorStringDecoderB.decode("");
        public static final String SAIR = XorStringDecoderB.decode("");
        public static final String TECNICO = XorStringDecoderB.decode("");
        public static final String VALIDAR_BASE = XorStringDecoderB.decode("");

        private CommandBarMenu() {
        }
    }

    /**
     * Paths for status bar indicators. Its ERRO is a separate field from Mensagem.ERRO, so always
     * refer to it qualified by the class.
     */
    public static final class StatusBar {
        public static final String DICA_CAMPO = XorStringDecoderB.decode("");
        public static final String ERRO = XorStringDecoderB.decode("");
        public static final String HOST = XorStringDecoderB.decode("");
        public static final String LOCAL_ESTOQUE = XorStringDecoderB.decode("");
        public static final String LOCAL_TRABALHO = XorStringDecoderB.decode("");
        public static final String TAMANHO_CAMPO = XorStringDecoderB.decode("");
        public static final String USUARIO = XorStringDecoderB.decode("");

        private StatusBar() {
        }
    }

    /**
     * Paths for the application icon in two sizes and for the splash image.
     */
    public static final class Aplicacao {
        public static final String ICONE_APLICACAO = XorStringDecoderB.decode("");
        public static final String ICONE_APLICACAO_128X128 = XorStringDecoderB.decode("");
        public static final String SPLASH = XorStringDecoderB.decode("");

        private Aplicacao() {
        }
    }

    /**
     * Two paths, one for each sort direction.
     */
    public static final class Table {
        public static final String ORDENACAO_ASCENDENTE = XorStringDecoderB.decode("");
        public static final String ORDENACAO_DESCENDENTE = XorStringDecoderB.decode("");

        private Table() {
        }
    }

    /**
     * Paths for message dialog images. AVISO here is a separate field from Botoes.AVISO, and ERRO
     * is separate from StatusBar.ERRO.
     */
    public static final class Mensagem {
        public static final String AVISO = XorStringDecoderB.decode("");
        public static final String ERRO = XorStringDecoderB.decode("");
        public static final String INFORMACAO = XorStringDecoderB.decode("");
        public static final String PERGUNTA = XorStringDecoderB.decode("");

        private Mensagem() {
        }
    }

    /**
     * Paths for the answer choices shown with news items.
     */
    public static final class Novidades {
        public static final String NAO_MOSTRAR_NOVAMENTE = XorStringDecoderB.decode("");
        public static final String NAO_TENHO_INTERESSE = XorStringDecoderB.decode("");
        public static final String QUERO_SABER_MAIS = XorStringDecoderB.decode("");
        public static final String TENHO_INTERESSE = XorStringDecoderB.decode("");

        private Novidades() {
        }
    }

    /**
     * getImageIcon loads these at their natural size; only the placeholder uses TAMANHO_PADRAO.
     */
    public static final class WindowImages {
        public static final String FUNCOESAUXILIARES = XorStringDecoderB.decode("");
        public static final String TRABALHARCOM = XorStringDecoderB.decode("");

        private WindowImages() {
        }
    }

    public static final class ComponentImages {
        public static final String CALENDARIO = XorStringDecoderB.decode("");

        private ComponentImages() {
        }
    }

    public static final class DicaDoDia {
        public static final String DICADODIA = XorStringDecoderB.decode("");

        private DicaDoDia() {
        }
    }

    private IconesFactory() {
    }

    /**
     * Returns null for a null or empty path, so callers fall back to the placeholder. Otherwise
     * Class.getResource resolves a path starting with "/" from the classpath root, and any other
     * path relative to this class's package, br/telnerio/commons/core. It returns null when no
     * resource matches.
     */
    private static URL recurso(String caminho) {
        return caminho == null || caminho.isEmpty() ? null : IconesFactory.class.getResource(caminho);
    }

    private static BufferedImage imagemEmBranco() {
        // A new TYPE_INT_ARGB image starts with every pixel fully transparent, so nothing needs
        // drawing. A new image is made on each call, so callers may change it freely.
        BufferedImage imagem = new BufferedImage(TAMANHO_PADRAO, TAMANHO_PADRAO, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = imagem.createGraphics();
        g.dispose();
        return imagem;
    }

    public static ImageIcon getImageIcon(String caminho) {
        // ConcurrentHashMap rejects null keys, so a null path is replaced by a decoded key before
        // the lookup; recurso then sees that key, not null.
        String chave = caminho == null ? XorStringDecoderB.decode("") : caminho;
        // computeIfAbsent builds each icon at most once per key, even under concurrent calls. A
        // missing resource caches a placeholder icon under that key.
        return CACHE.computeIfAbsent(chave, c -> {
            URL url = recurso(c);
            // new ImageIcon(URL) waits for the image to load, so the cached icon is ready to
            // paint.
            return url != null ? new ImageIcon(url) : new ImageIcon(imagemEmBranco());
        });
    }

    /**
     * Reads with ImageIO on every call, without caching. Three cases end in the placeholder: no
     * resource, an IOException while reading, or ImageIO.read returning null because no registered
     * reader understands the data.
     */
    public static BufferedImage getBufferredImage(String caminho) {
        URL url = recurso(caminho);
        if (url != null) {
            try {
                BufferedImage imagem = ImageIO.read(url);
                if (imagem != null) {
                    return imagem;
                }
            } catch (IOException e) {
                return imagemEmBranco();
            }
        }
        return imagemEmBranco();
    }

    public static InputStream getImageInputStream(String caminho) {
        // When the resource exists, its stream is returned directly and the caller must close it.
        // getResourceAsStream follows the same path rules as recurso.
        InputStream in = caminho == null || caminho.isEmpty() ? null : IconesFactory.class.getResourceAsStream(caminho);
        if (in != null) {
            return in;
        }
        // Imagem em branco no primeiro formato que o ImageIO consegue gravar
        for (String formato : ImageIO.getWriterFormatNames()) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // ImageIO.write returns false when no writer handles the format, and the loop then
                // tries the next name. The first format that succeeds produces the stream, and a
                // fresh placeholder is encoded on each attempt.
                if (ImageIO.write(imagemEmBranco(), formato, out)) {
                    return new ByteArrayInputStream(out.toByteArray());
                }
            } catch (IOException e) {
                // An IOException while encoding skips that format instead of failing the call.
                continue;
            }
        }
        // Reached only if no format could encode the placeholder; the caller then gets an empty
        // stream, so reading an image from it yields nothing.
        return new ByteArrayInputStream(new byte[0]);
    }
}
