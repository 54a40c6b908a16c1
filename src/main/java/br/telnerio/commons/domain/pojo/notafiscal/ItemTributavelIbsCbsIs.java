package br.telnerio.commons.domain.pojo.notafiscal;

import br.telnerio.commons.domain.pojo.Embalagem;

import java.math.BigDecimal;

public interface ItemTributavelIbsCbsIs {

    BigDecimal getBaseCalculoIbsCbs();

    String getCodigoProduto();

    Embalagem getEmbalagem();

    Long getIdNaturezaOperacao();

    Long getIdNcmNbs();

    Long getIdProduto();

    BigDecimal getQuantidade();

    BigDecimal getTotalReducaoBaseCalculo();

    BigDecimal getTotalTributavelIbsCbsIs();

    BigDecimal getValorIbs();

    BigDecimal getValorIbsMun();

    BigDecimal getValorIbsMunDiferido();

    BigDecimal getValorIbsMunReg();

    BigDecimal getValorIbsUf();

    BigDecimal getValorIbsUfDiferido();

    BigDecimal getValorIbsUfReg();

    void setIdClassificacaoTributaria(Long valor);

    void setIdClassificacaoTributariaReg(Long valor);

    void setQuantidadeMonoRetIbsCbs(BigDecimal valor);

    void zerarAtributosIbsCbsIs();
}
