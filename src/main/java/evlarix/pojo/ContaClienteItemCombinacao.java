/*
 * Holds one part of a combined item, with its observations and two option lists, 'com' and 'sem',
 * all starting empty. getOpcionaisStr turns those lists into one line of text: first the 'com'
 * group, optionally without options that have no value, then the 'sem' group. Each name is led by
 * its whole quantity when above 1 and followed by a separator.
 */
package evlarix.pojo;

import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ModeloImpressoraNaoFiscal;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

// Sabor/parte de um item combinado (ex.: pizza meio a meio) de uma conta do gourmet
public class ContaClienteItemCombinacao extends AbstractPojo {

    private Long idProduto;
    private String nome;
    private String codigoProduto;
    private int qtd;
    private Long idItem;
    private boolean naoContarNaFracao;
    private boolean demonstracao;
    private Long id;
    /**
     * The lists start empty, so getOpcionaisStr works on a new object; a setter given null makes
     * it throw NullPointerException.
     */
    private List<ContaClienteItemObs> observacoes = new ArrayList<>();
    private List<ContaClienteItemCombinacaoOpcional> opcionaisTipoCom = new ArrayList<>();
    private List<ContaClienteItemCombinacaoOpcional> opcionaisTipoSem = new ArrayList<>();

    private static final long serialVersionUID = 1L;

    // opcionais do sabor: os "com" e depois os "sem"
    public String getOpcionaisStr(boolean ignorarItensSemValor, ModeloImpressoraNaoFiscal modeloImpressora) {
        StringBuilder builder = new StringBuilder();
        int qtdTipoCom = 0;
        for (ContaClienteItemCombinacaoOpcional opcional : opcionaisTipoCom) {
            // Only 'com' options are filtered here. A skipped option adds nothing, so if every one
            // is skipped the whole group is left out.
            if (ignorarItensSemValor && Util.bigDecimalNullOrZero(opcional.getValor())) {
                continue;
            }
            // intValue keeps only the whole part: quantity 2 prints 2, 2.9 also prints 2, and 1.5
            // becomes 1, which prints no count.
            if (opcional.getQuantidade() != null && opcional.getQuantidade().intValue() > 1) {
                builder.append(opcional.getQuantidade().intValue()).append(XorStringDecoderB.decode(""));
            }
            builder.append(opcional.getNome()).append(XorStringDecoderB.decode(""));
            qtdTipoCom++;
        }
        if (qtdTipoCom > 0) {
            // The group prefix goes in front only after at least one name was written.
            builder.insert(0, XorStringDecoderB.decode(""));
            int posicao = builder.lastIndexOf(XorStringDecoderB.decode(""));
            // The last separator is the one after the final name, and its first character is
            // removed. For example, 'com' items A with quantity 2 and B give count, marker, A,
            // separator, B, then a trimmed separator.
            if (posicao >= 0) builder.replace(posicao, posicao + 1, "");
            // On SMART_POS printers a line break splits the two groups, but only when both are
            // present.
            if (ModeloImpressoraNaoFiscal.SMART_POS == modeloImpressora && !opcionaisTipoSem.isEmpty()) {
                builder.append("\n");
            }
        }
        if (!opcionaisTipoSem.isEmpty()) {
            // The 'sem' group is always written in full when its list has items, with no value
            // filter.
            builder.append(XorStringDecoderB.decode(""));
            for (ContaClienteItemCombinacaoOpcional opcional : opcionaisTipoSem) {
                if (opcional.getQuantidade() != null && opcional.getQuantidade().intValue() > 1) {
                    builder.append(opcional.getQuantidade().intValue()).append(XorStringDecoderB.decode(""));
                }
                builder.append(opcional.getNome()).append(XorStringDecoderB.decode(""));
            }
            int posicao = builder.lastIndexOf(XorStringDecoderB.decode(""));
            if (posicao >= 0) builder.replace(posicao, posicao + 1, "");
        }
        return builder.toString();
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long idProduto) {
        this.idProduto = idProduto;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String codigoProduto) {
        this.codigoProduto = codigoProduto;
    }

    public int getQtd() {
        return qtd;
    }

    public void setQtd(int qtd) {
        this.qtd = qtd;
    }

    public Long getIdItem() {
        return idItem;
    }

    public void setIdItem(Long idItem) {
        this.idItem = idItem;
    }

    public boolean isNaoContarNaFracao() {
        return naoContarNaFracao;
    }

    public void setNaoContarNaFracao(boolean naoContarNaFracao) {
        this.naoContarNaFracao = naoContarNaFracao;
    }

    public boolean isDemonstracao() {
        return demonstracao;
    }

    public void setDemonstracao(boolean demonstracao) {
        this.demonstracao = demonstracao;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public List<ContaClienteItemObs> getObservacoes() {
        return observacoes;
    }

    public void setObservacoes(List<ContaClienteItemObs> observacoes) {
        this.observacoes = observacoes;
    }

    public List<ContaClienteItemCombinacaoOpcional> getOpcionaisTipoCom() {
        return opcionaisTipoCom;
    }

    public void setOpcionaisTipoCom(List<ContaClienteItemCombinacaoOpcional> opcionaisTipoCom) {
        this.opcionaisTipoCom = opcionaisTipoCom;
    }

    public List<ContaClienteItemCombinacaoOpcional> getOpcionaisTipoSem() {
        return opcionaisTipoSem;
    }

    public void setOpcionaisTipoSem(List<ContaClienteItemCombinacaoOpcional> opcionaisTipoSem) {
        this.opcionaisTipoSem = opcionaisTipoSem;
    }
}
