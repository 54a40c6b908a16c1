/*
 * Holds every visual setting of the PDV theme and converts it to and from Properties by
 * reflection, one key per instance field named exactly as the field. tradicional() supplies the
 * defaults, and loading starts from them, so a key that is missing, blank or unparsable keeps its
 * traditional value. Colors are written as decimal 24-bit RGB and read back with Color.decode,
 * ints as decimal text, strings unchanged. Renaming a field renames its key, and files with the
 * old key then fall back to the default.
 */
package evdemex;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import java.awt.Color;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Properties;

import unnamed.XorStringDecoderA;

// Tema visual do PDV (cores, efeitos, transparências e imagens), gravado no arquivo de aparência com uma chave por atributo
public class TemaPdv {

    /**
     * Theme kinds; the id is what goes into the tema field and the tema key.
     */
    public enum TipoTemaPdv implements AbstractEnum<Integer> {

        /**
         * The only kind, id 0, so a traditional theme saves tema=0.
         */
        TRADICIONAL(0);

        private final Integer id;
        private final String descricao;

        private TipoTemaPdv(Integer id) {
            this.id = id;
            this.descricao = XorStringDecoderA.decode("");
        }

        @Override
        public Integer getId() {
            return id;
        }

        @Override
        public String getDescricao() {
            return descricao;
        }

        @Override
        public String toString() {
            return descricao;
        }
    }

    /**
     * Int settings are saved as decimal text, e.g. "espessuraMoldura=2"; text Integer.parseInt
     * rejects, such as "2.5", leaves the default in place.
     */
    private int tema;
    private int opacidade;
    private int espessuraMoldura;
    private int molduraComFundo;
    private int transparenciaItemCancelado;
    private int efeitoBotao;
    private int efeitoValor;
    private int efeitoCampo;
    private int efeitoTabela;
    /**
     * String settings are read without trimming and, unlike ints and colors, a blank value is
     * accepted, so "imagem=" gives "" rather than the default; null is saved as "".
     */
    private String imagem;
    private String imagemRedimensionar;
    private String arquivoFundo;
    /**
     * When not blank, AparenciaEvdeMex.getImagemFundo uses this path in place of arquivoFundo.
     */
    private String arquivoFundoEspecifico;
    /**
     * Colors are saved as getRGB() & 0xFFFFFF in decimal, dropping alpha; this default (0, 51,
     * 102) saves as 13158, shared with five other colors, and Color.decode("13158") gives it back.
     * Hex forms such as "#003366" also load.
     */
    private Color corTemaFundo;
    /**
     * Default (236, 240, 245) saves as 15528181, shared with corMolduraFundo.
     */
    private Color corJanelaFundo;
    /**
     * Default (20, 20, 20) saves as 1315860.
     */
    private Color corRotuloFrente;
    /**
     * Color.WHITE saves as 16777215.
     */
    private Color corTituloFrente;
    private Color corCabecalhoFrente;
    private Color corCabecalhoFundo;
    private Color corMolduraFrente;
    private Color corMolduraFundo;
    private Color corBotaoFrente;
    /**
     * Default (0, 82, 155) saves as 21147, shared with corBarraRolagemBotao and corMosaicoFundo.
     */
    private Color corBotaoFundo;
    /**
     * Default (96, 125, 139) saves as 6323595.
     */
    private Color corBotaoNeutroFundo;
    /**
     * Default (198, 40, 40) saves as 12986408.
     */
    private Color corBotaoNegativoFundo;
    /**
     * Default (46, 125, 50) saves as 3046706, shared with corItemPromocao.
     */
    private Color corBotaoPositivoFundo;
    /**
     * Default (239, 108, 0) saves as 15690752.
     */
    private Color corBotaoAutoatendimentoFundo;
    /**
     * Default (0, 35, 70) saves as 9030, shared with corCabecalhoTabelaBorda.
     */
    private Color corGradienteFundo;
    private Color corValorFrente;
    private Color corValorFundo;
    private Color corCampoFrente;
    private Color corCampoFundo;
    private Color corTabelaFrente;
    private Color corTabelaFundo;
    private Color corTabelaZebraFrente;
    /**
     * Default (225, 235, 245) saves as 14806005.
     */
    private Color corTabelaZebraFundo;
    private Color corCabecalhoTabelaFrente;
    private Color corCabecalhoTabelaFundo;
    private Color corCabecalhoTabelaBorda;
    private Color corBarraRolagemBotao;
    /**
     * Default (210, 218, 226) saves as 13818594, shared with corMosaicoFundoImagem.
     */
    private Color corBarraRolagemTrilha;
    private Color corMosaicoFrente;
    private Color corMosaicoFundo;
    private Color corMosaicoFundoImagem;
    /**
     * Default (255, 193, 7) saves as 16761095.
     */
    private Color corDestaqueFormaPagamento;
    private Color corInformacoesCliente;
    private Color corItemPromocao;

    /**
     * Builds a new instance on every call, so callers may change it freely; every field gets a
     * value here, which is what carregarPropertiesPdv and getTemaTipo rely on. A field given no
     * line here starts as 0 or null.
     */
    public static TemaPdv tradicional() {
        TemaPdv tema = new TemaPdv();
        tema.tema = TipoTemaPdv.TRADICIONAL.getId();
        tema.opacidade = 200;
        tema.espessuraMoldura = 2;
        tema.molduraComFundo = 1;
        tema.transparenciaItemCancelado = 128;
        tema.efeitoBotao = 1;
        tema.efeitoValor = 1;
        tema.efeitoCampo = 0;
        tema.efeitoTabela = 0;
        tema.imagem = "";
        tema.imagemRedimensionar = "";
        tema.arquivoFundo = "";
        tema.arquivoFundoEspecifico = "";
        tema.corTemaFundo = new Color(0, 51, 102);
        tema.corJanelaFundo = new Color(236, 240, 245);
        tema.corRotuloFrente = new Color(20, 20, 20);
        tema.corTituloFrente = Color.WHITE;
        tema.corCabecalhoFrente = Color.WHITE;
        tema.corCabecalhoFundo = new Color(0, 51, 102);
        tema.corMolduraFrente = new Color(0, 51, 102);
        tema.corMolduraFundo = new Color(236, 240, 245);
        tema.corBotaoFrente = Color.WHITE;
        tema.corBotaoFundo = new Color(0, 82, 155);
        tema.corBotaoNeutroFundo = new Color(96, 125, 139);
        tema.corBotaoNegativoFundo = new Color(198, 40, 40);
        tema.corBotaoPositivoFundo = new Color(46, 125, 50);
        tema.corBotaoAutoatendimentoFundo = new Color(239, 108, 0);
        tema.corGradienteFundo = new Color(0, 35, 70);
        tema.corValorFrente = new Color(0, 51, 102);
        tema.corValorFundo = Color.WHITE;
        // Color.BLACK saves as 0, which loads back as black and is not treated as missing.
        tema.corCampoFrente = Color.BLACK;
        tema.corCampoFundo = Color.WHITE;
        tema.corTabelaFrente = Color.BLACK;
        tema.corTabelaFundo = Color.WHITE;
        tema.corTabelaZebraFrente = Color.BLACK;
        tema.corTabelaZebraFundo = new Color(225, 235, 245);
        tema.corCabecalhoTabelaFrente = Color.WHITE;
        tema.corCabecalhoTabelaFundo = new Color(0, 51, 102);
        tema.corCabecalhoTabelaBorda = new Color(0, 35, 70);
        tema.corBarraRolagemBotao = new Color(0, 82, 155);
        tema.corBarraRolagemTrilha = new Color(210, 218, 226);
        tema.corMosaicoFrente = Color.WHITE;
        tema.corMosaicoFundo = new Color(0, 82, 155);
        tema.corMosaicoFundoImagem = new Color(210, 218, 226);
        tema.corDestaqueFormaPagamento = new Color(255, 193, 7);
        tema.corInformacoesCliente = new Color(0, 51, 102);
        tema.corItemPromocao = new Color(46, 125, 50);
        return tema;
    }

    // tema pronto do tipo escolhido
    public static TemaPdv getTemaTipo(TipoTemaPdv tipo) {
        // Only the tema number changes; every other setting is the traditional one, and a null
        // tipo returns the plain traditional theme.
        TemaPdv tema = tradicional();
        if (tipo != null) {
            tema.tema = tipo.getId();
        }
        return tema;
    }

    // lê o tema das propriedades; os atributos ausentes ou inválidos ficam com o valor do tema tradicional
    public static TemaPdv carregarPropertiesPdv(Properties propriedades) {
        TemaPdv tema = tradicional();
        // Null properties give the traditional theme unchanged.
        if (propriedades == null) {
            return tema;
        }
        for (Field campo : atributos()) {
            String valor = propriedades.getProperty(campo.getName());
            // Reads as valor == null || (blank && not String): a missing key is skipped for every
            // type, a blank one only for int and Color fields.
            if (valor == null || valor.trim().isEmpty() && campo.getType() != String.class) {
                continue;
            }
            try {
                if (campo.getType() == int.class) {
                    // Trimmed before parsing, so " 200 " reads as 200.
                    campo.setInt(tema, Integer.parseInt(valor.trim()));
                } else if (campo.getType() == Color.class) {
                    // Color.decode accepts decimal, "0x" and "#" forms; a malformed value throws
                    // NumberFormatException, caught below.
                    campo.set(tema, Color.decode(valor.trim()));
                } else {
                    // Strings keep surrounding spaces exactly as in the file.
                    campo.set(tema, valor);
                }
            } catch (NumberFormatException | IllegalAccessException e) {
                // mantém o valor padrão
            }
        }
        return tema;
    }

    /**
     * Writes every field, defaults included, overwriting keys of the same name and leaving other
     * keys as they are. With SortedProperties.sortedStore the file comes out in key order whatever
     * the reflection order.
     */
    public void salvarProperties(Properties propriedades) {
        for (Field campo : atributos()) {
            try {
                Object valor = campo.get(this);
                if (valor instanceof Color) {
                    // Example: Color(0, 51, 102) has getRGB() 0xFF003366; the mask drops the alpha
                    // byte and leaves 13158.
                    valor = String.valueOf(((Color) valor).getRGB() & 0xFFFFFF);
                }
                propriedades.setProperty(campo.getName(), valor == null ? "" : valor.toString());
            } catch (IllegalAccessException e) {
                // Any access failure aborts the whole save rather than writing a partial set of
                // keys.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Static and synthetic fields are skipped so only theme attributes become keys; a static
     * constant added here would be neither saved nor loaded. getDeclaredFields has no specified
     * order, and nothing here depends on one.
     */
    private static Field[] atributos() {
        return Arrays.stream(TemaPdv.class.getDeclaredFields())
                .filter(f -> !Modifier.isStatic(f.getModifiers()) && !f.isSynthetic())
                .toArray(Field[]::new);
    }

    /**
     * Holds the TipoTemaPdv id, 0 for TRADICIONAL; nothing checks that a loaded value matches a
     * known kind.
     */
    public int getTema() {
        return tema;
    }

    public void setTema(int tema) {
        this.tema = tema;
    }

    public int getOpacidade() {
        return opacidade;
    }

    /**
     * No range check; any int is kept and saved as is.
     */
    public void setOpacidade(int opacidade) {
        this.opacidade = opacidade;
    }

    public int getEspessuraMoldura() {
        return espessuraMoldura;
    }

    public void setEspessuraMoldura(int espessuraMoldura) {
        this.espessuraMoldura = espessuraMoldura;
    }

    public int getMolduraComFundo() {
        return molduraComFundo;
    }

    public void setMolduraComFundo(int molduraComFundo) {
        this.molduraComFundo = molduraComFundo;
    }

    public int getTransparenciaItemCancelado() {
        return transparenciaItemCancelado;
    }

    public void setTransparenciaItemCancelado(int transparenciaItemCancelado) {
        this.transparenciaItemCancelado = transparenciaItemCancelado;
    }

    public int getEfeitoBotao() {
        return efeitoBotao;
    }

    public void setEfeitoBotao(int efeitoBotao) {
        this.efeitoBotao = efeitoBotao;
    }

    public int getEfeitoValor() {
        return efeitoValor;
    }

    public void setEfeitoValor(int efeitoValor) {
        this.efeitoValor = efeitoValor;
    }

    public int getEfeitoCampo() {
        return efeitoCampo;
    }

    public void setEfeitoCampo(int efeitoCampo) {
        this.efeitoCampo = efeitoCampo;
    }

    public int getEfeitoTabela() {
        return efeitoTabela;
    }

    public void setEfeitoTabela(int efeitoTabela) {
        this.efeitoTabela = efeitoTabela;
    }

    public String getImagem() {
        return imagem;
    }

    /**
     * Null is saved as "" and comes back as "", not null.
     */
    public void setImagem(String imagem) {
        this.imagem = imagem;
    }

    public String getImagemRedimensionar() {
        return imagemRedimensionar;
    }

    public void setImagemRedimensionar(String imagemRedimensionar) {
        this.imagemRedimensionar = imagemRedimensionar;
    }

    public String getArquivoFundo() {
        return arquivoFundo;
    }

    public void setArquivoFundo(String arquivoFundo) {
        this.arquivoFundo = arquivoFundo;
    }

    public String getArquivoFundoEspecifico() {
        return arquivoFundoEspecifico;
    }

    public void setArquivoFundoEspecifico(String arquivoFundoEspecifico) {
        this.arquivoFundoEspecifico = arquivoFundoEspecifico;
    }

    public Color getCorTemaFundo() {
        return corTemaFundo;
    }

    /**
     * Null makes salvarProperties write an empty value, which loading skips, so the traditional
     * color returns after a save and reload; the same holds for every color setter.
     */
    public void setCorTemaFundo(Color corTemaFundo) {
        this.corTemaFundo = corTemaFundo;
    }

    public Color getCorJanelaFundo() {
        return corJanelaFundo;
    }

    public void setCorJanelaFundo(Color corJanelaFundo) {
        this.corJanelaFundo = corJanelaFundo;
    }

    public Color getCorRotuloFrente() {
        return corRotuloFrente;
    }

    public void setCorRotuloFrente(Color corRotuloFrente) {
        this.corRotuloFrente = corRotuloFrente;
    }

    public Color getCorTituloFrente() {
        return corTituloFrente;
    }

    public void setCorTituloFrente(Color corTituloFrente) {
        this.corTituloFrente = corTituloFrente;
    }

    public Color getCorCabecalhoFrente() {
        return corCabecalhoFrente;
    }

    public void setCorCabecalhoFrente(Color corCabecalhoFrente) {
        this.corCabecalhoFrente = corCabecalhoFrente;
    }

    public Color getCorCabecalhoFundo() {
        return corCabecalhoFundo;
    }

    public void setCorCabecalhoFundo(Color corCabecalhoFundo) {
        this.corCabecalhoFundo = corCabecalhoFundo;
    }

    public Color getCorMolduraFrente() {
        return corMolduraFrente;
    }

    public void setCorMolduraFrente(Color corMolduraFrente) {
        this.corMolduraFrente = corMolduraFrente;
    }

    public Color getCorMolduraFundo() {
        return corMolduraFundo;
    }

    public void setCorMolduraFundo(Color corMolduraFundo) {
        this.corMolduraFundo = corMolduraFundo;
    }

    public Color getCorBotaoFrente() {
        return corBotaoFrente;
    }

    public void setCorBotaoFrente(Color corBotaoFrente) {
        this.corBotaoFrente = corBotaoFrente;
    }

    public Color getCorBotaoFundo() {
        return corBotaoFundo;
    }

    public void setCorBotaoFundo(Color corBotaoFundo) {
        this.corBotaoFundo = corBotaoFundo;
    }

    public Color getCorBotaoNeutroFundo() {
        return corBotaoNeutroFundo;
    }

    public void setCorBotaoNeutroFundo(Color corBotaoNeutroFundo) {
        this.corBotaoNeutroFundo = corBotaoNeutroFundo;
    }

    public Color getCorBotaoNegativoFundo() {
        return corBotaoNegativoFundo;
    }

    public void setCorBotaoNegativoFundo(Color corBotaoNegativoFundo) {
        this.corBotaoNegativoFundo = corBotaoNegativoFundo;
    }

    public Color getCorBotaoPositivoFundo() {
        return corBotaoPositivoFundo;
    }

    public void setCorBotaoPositivoFundo(Color corBotaoPositivoFundo) {
        this.corBotaoPositivoFundo = corBotaoPositivoFundo;
    }

    public Color getCorBotaoAutoatendimentoFundo() {
        return corBotaoAutoatendimentoFundo;
    }

    public void setCorBotaoAutoatendimentoFundo(Color corBotaoAutoatendimentoFundo) {
        this.corBotaoAutoatendimentoFundo = corBotaoAutoatendimentoFundo;
    }

    public Color getCorGradienteFundo() {
        return corGradienteFundo;
    }

    public void setCorGradienteFundo(Color corGradienteFundo) {
        this.corGradienteFundo = corGradienteFundo;
    }

    public Color getCorValorFrente() {
        return corValorFrente;
    }

    public void setCorValorFrente(Color corValorFrente) {
        this.corValorFrente = corValorFrente;
    }

    public Color getCorValorFundo() {
        return corValorFundo;
    }

    public void setCorValorFundo(Color corValorFundo) {
        this.corValorFundo = corValorFundo;
    }

    public Color getCorCampoFrente() {
        return corCampoFrente;
    }

    public void setCorCampoFrente(Color corCampoFrente) {
        this.corCampoFrente = corCampoFrente;
    }

    public Color getCorCampoFundo() {
        return corCampoFundo;
    }

    public void setCorCampoFundo(Color corCampoFundo) {
        this.corCampoFundo = corCampoFundo;
    }

    public Color getCorTabelaFrente() {
        return corTabelaFrente;
    }

    public void setCorTabelaFrente(Color corTabelaFrente) {
        this.corTabelaFrente = corTabelaFrente;
    }

    public Color getCorTabelaFundo() {
        return corTabelaFundo;
    }

    public void setCorTabelaFundo(Color corTabelaFundo) {
        this.corTabelaFundo = corTabelaFundo;
    }

    public Color getCorTabelaZebraFrente() {
        return corTabelaZebraFrente;
    }

    public void setCorTabelaZebraFrente(Color corTabelaZebraFrente) {
        this.corTabelaZebraFrente = corTabelaZebraFrente;
    }

    public Color getCorTabelaZebraFundo() {
        return corTabelaZebraFundo;
    }

    public void setCorTabelaZebraFundo(Color corTabelaZebraFundo) {
        this.corTabelaZebraFundo = corTabelaZebraFundo;
    }

    public Color getCorCabecalhoTabelaFrente() {
        return corCabecalhoTabelaFrente;
    }

    public void setCorCabecalhoTabelaFrente(Color corCabecalhoTabelaFrente) {
        this.corCabecalhoTabelaFrente = corCabecalhoTabelaFrente;
    }

    public Color getCorCabecalhoTabelaFundo() {
        return corCabecalhoTabelaFundo;
    }

    public void setCorCabecalhoTabelaFundo(Color corCabecalhoTabelaFundo) {
        this.corCabecalhoTabelaFundo = corCabecalhoTabelaFundo;
    }

    public Color getCorCabecalhoTabelaBorda() {
        return corCabecalhoTabelaBorda;
    }

    public void setCorCabecalhoTabelaBorda(Color corCabecalhoTabelaBorda) {
        this.corCabecalhoTabelaBorda = corCabecalhoTabelaBorda;
    }

    public Color getCorBarraRolagemBotao() {
        return corBarraRolagemBotao;
    }

    public void setCorBarraRolagemBotao(Color corBarraRolagemBotao) {
        this.corBarraRolagemBotao = corBarraRolagemBotao;
    }

    public Color getCorBarraRolagemTrilha() {
        return corBarraRolagemTrilha;
    }

    public void setCorBarraRolagemTrilha(Color corBarraRolagemTrilha) {
        this.corBarraRolagemTrilha = corBarraRolagemTrilha;
    }

    public Color getCorMosaicoFrente() {
        return corMosaicoFrente;
    }

    public void setCorMosaicoFrente(Color corMosaicoFrente) {
        this.corMosaicoFrente = corMosaicoFrente;
    }

    public Color getCorMosaicoFundo() {
        return corMosaicoFundo;
    }

    public void setCorMosaicoFundo(Color corMosaicoFundo) {
        this.corMosaicoFundo = corMosaicoFundo;
    }

    public Color getCorMosaicoFundoImagem() {
        return corMosaicoFundoImagem;
    }

    public void setCorMosaicoFundoImagem(Color corMosaicoFundoImagem) {
        this.corMosaicoFundoImagem = corMosaicoFundoImagem;
    }

    public Color getCorDestaqueFormaPagamento() {
        return corDestaqueFormaPagamento;
    }

    public void setCorDestaqueFormaPagamento(Color corDestaqueFormaPagamento) {
        this.corDestaqueFormaPagamento = corDestaqueFormaPagamento;
    }

    public Color getCorInformacoesCliente() {
        return corInformacoesCliente;
    }

    public void setCorInformacoesCliente(Color corInformacoesCliente) {
        this.corInformacoesCliente = corInformacoesCliente;
    }

    public Color getCorItemPromocao() {
        return corItemPromocao;
    }

    public void setCorItemPromocao(Color corItemPromocao) {
        this.corItemPromocao = corItemPromocao;
    }
}
