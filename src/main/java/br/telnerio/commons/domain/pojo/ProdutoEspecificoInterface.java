/*
 * Declares the accessors shared by product-specific records: an Anvisa code and its exemption
 * reason, a lot number with manufacture and expiry dates, a maximum consumer price, and firearm
 * data (type, description, serial and barrel serial numbers). Every property is a matching getter
 * and setter of the same type, so an implementer must supply all twenty methods.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoArmaFogo;

import java.math.BigDecimal;
import java.time.LocalDate;

public interface ProdutoEspecificoInterface {

    String getCodigoAnvisa();

    String getDescricaoArma();

    LocalDate getFabricacaoLote();

    String getMotivoIsencaoCodigoAnvisa();

    String getNumeroLote();

    String getNumeroSerieArma();

    String getNumeroSerieCanoArma();

    BigDecimal getPrecoMaximoConsumidor();

    TipoArmaFogo getTipoArma();

    LocalDate getVencimentoLote();

    void setCodigoAnvisa(String valor);

    void setDescricaoArma(String valor);

    void setFabricacaoLote(LocalDate valor);

    void setMotivoIsencaoCodigoAnvisa(String valor);

    void setNumeroLote(String valor);

    void setNumeroSerieArma(String valor);

    void setNumeroSerieCanoArma(String valor);

    void setPrecoMaximoConsumidor(BigDecimal valor);

    void setTipoArma(TipoArmaFogo valor);

    void setVencimentoLote(LocalDate valor);
}
