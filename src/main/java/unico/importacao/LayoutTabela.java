/*
 * Base for every importable or exportable record type. On construction it walks the concrete class
 * and its superclasses up to this one. It numbers each field annotated with
 * AnotacaoImportacaoCampo from 1 and builds a LayoutCampo for it. Values are then read and written
 * by attribute name through BeanUtil. Subclasses supply identification, description and table name
 * and say how additional fields are labelled.
 */
package unico.importacao;

import br.telnerio.commons.core.importacao.AnotacaoImportacaoCampo;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.domain.pojo.Extras;
import br.telnerio.commons.domain.regranegocio.ExtrasCommonRN;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Registro de um layout de importação/exportação. Os campos do layout são os atributos anotados com
 * {@link AnotacaoImportacaoCampo}, numerados a partir de 1 na ordem em que a classe os declara
 * (a posição 0 da linha traz o separador de decimais).
 */
public abstract class LayoutTabela implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String identificacao;
    private final String descricaoLayout;
    private final String tabela;
    /**
     * Insertion-ordered, so iterating follows the field numbers.
     */
    private final Map<Integer, LayoutCampo> campos = new LinkedHashMap<>();

    protected LayoutTabela(String identificacao, String descricaoLayout, String tabela) {
        this.identificacao = identificacao;
        this.descricaoLayout = descricaoLayout;
        this.tabela = tabela;
        // Runs before the subclass's field initializers, which does no harm because it reads only
        // field metadata, never values.
        carregarCampos();
    }

    private void carregarCampos() {
        int numero = 1;
        // os da tabela antes dos de quem a estende (DavApi, ProdutoApi)
        List<Class<?>> classes = new ArrayList<>();
        // Prepends each class while walking up, so the list ends with the concrete class: for
        // DavApi it is [TabelaDav, DavApi].
        for (Class<?> classe = getClass(); classe != LayoutTabela.class; classe = classe.getSuperclass()) {
            classes.add(0, classe);
        }
        for (Class<?> classe : classes) {
            for (Field field : classe.getDeclaredFields()) {
                AnotacaoImportacaoCampo anotacao = field.getAnnotation(AnotacaoImportacaoCampo.class);
                if (anotacao == null) {
                    continue;
                }
                // An empty column name in the annotation falls back to the lowercased field name,
                // e.g. idOperacao becomes idoperacao.
                String nomeColuna = anotacao.nomeColuna().isEmpty() ? field.getName().toLowerCase(Locale.ROOT) : anotacao.nomeColuna();
                campos.put(numero, new LayoutCampo(numero, field.getName(), field.getType(), anotacao.descricao(), nomeColuna));
                // Numbering runs on across classes: TabelaDav's 41 annotated fields take 1 to 41,
                // and DavApi's unannotated itens adds nothing.
                numero++;
            }
        }
    }

    public Map<Integer, LayoutCampo> getCampos() {
        return campos;
    }

    /** Texto não informado fica vazio, como a leitura do arquivo (ImportacaoLeituraArquivo) o entrega ao processamento. */
    public void preencherTextosNaoInformados() {
        for (LayoutCampo campo : campos.values()) {
            // Only String fields that are null are touched; numbers, dates and texts already set
            // stay as they are.
            if (campo.getTipo() == String.class && BeanUtil.get(this, campo.getAtributo()) == null) {
                BeanUtil.set(this, campo.getAtributo(), "");
            }
        }
    }

    public String getIdentificacao() {
        return identificacao;
    }

    public String getDescricaoLayout() {
        return descricaoLayout;
    }

    public String getTabela() {
        return tabela;
    }

    // texto do layout no combo de escolha da tabela (ImportacaoDadoView)
    @Override
    public String toString() {
        return descricaoLayout;
    }

    // descrição dos campos adicionais (extras) do layout
    public abstract String getDescricaoCampoAdicional(String campo);

    /**
     * Descrição que o cadastro de extras da tabela do layout dá ao campo adicional (extra1 a extra6);
     * vazia quando o campo não é um extra do layout ou ainda não tem descrição.
     */
    protected String getDescricaoCampoExtra(String campo) {
        // Names the layout does not have get no label: for TabelaDav, extra1 passes this check
        // while extra3 returns empty text at once.
        if (campo == null || campos.values().stream().noneMatch(c -> c.getAtributo().equals(campo))) {
            return "";
        }
        Extras extras = ExtrasCommonRN.getInstance().buscarPorNomeTabela(tabela);
        if (extras == null || !BeanUtil.possuiPropriedade(extras, campo)) {
            return "";
        }
        Object descricao = BeanUtil.get(extras, campo);
        // A missing record, a property Extras lacks, or a value that is not text all give empty
        // text.
        return descricao instanceof String ? (String) descricao : "";
    }
}
