/*
 * Specializes AbstractFaturamento with OrcamentoFaturamentoItem as its item type. It adds
 * transportadora details, idLocalRetiradaNf, billing and import dates, codigoMobile and
 * dataPedidoMobile, a signature byte array and idRoteiroVendedor. The item list itself lives in
 * the parent and is reached through getListaItens. Values here are only stored and returned;
 * nothing derives one field from another.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.expedicao.StatusConferencia;
import br.telnerio.commons.domain.pojo.enuns.pafecf.OrigemRE;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

public class OrcamentoFaturamento extends AbstractFaturamento<OrcamentoFaturamentoItem> {

    /**
     * Narrows item access to List<OrcamentoFaturamentoItem> by delegating to the inherited
     * getListaItens. It returns whatever list the parent holds and keeps no list of its own.
     */
    @Override
    public List<OrcamentoFaturamentoItem> getItens() {
        return getListaItens();
    }

    private static final long serialVersionUID = 1L;
    private Long idDavOriginal;
    private StatusConferencia statusConferencia;
    private String especieTransportadora;
    private String marcaTransportadora;
    private String numeroTransportadora;
    private Long idLocalRetiradaNf;
    /**
     * dataHoraFaturamento keeps both date and time, while dataImportacao and dataPedidoMobile keep
     * a date only.
     */
    private LocalDateTime dataHoraFaturamento;
    private LocalDate dataImportacao;
    private String codigoMobile;
    private LocalDate dataPedidoMobile;
    /**
     * setAssinatura stores the caller's array itself, so writing into that array afterwards
     * changes the bytes this object holds.
     */
    private byte[] assinatura;
    private Long idRoteiroVendedor;




    public void setIdDavOriginal(Long valor) {
        idDavOriginal = valor;
    }

    public void setStatusConferencia(StatusConferencia valor) {
        statusConferencia = valor;
    }












    public String getEspecieTransportadora() {
        return especieTransportadora;
    }

    public String getMarcaTransportadora() {
        return marcaTransportadora;
    }

    public String getNumeroTransportadora() {
        return numeroTransportadora;
    }

    public Long getIdLocalRetiradaNf() {
        return idLocalRetiradaNf;
    }

    public void setEspecieTransportadora(String valor) {
        especieTransportadora = valor;
    }

    public void setMarcaTransportadora(String valor) {
        marcaTransportadora = valor;
    }

    public void setNumeroTransportadora(String valor) {
        numeroTransportadora = valor;
    }

    public void setIdLocalRetiradaNf(Long valor) {
        idLocalRetiradaNf = valor;
    }

    public void setDataHoraFaturamento(LocalDateTime valor) {
        dataHoraFaturamento = valor;
    }

    public void setDataImportacao(LocalDate valor) {
        dataImportacao = valor;
    }

    public void setCodigoMobile(String valor) {
        codigoMobile = valor;
    }

    public void setDataPedidoMobile(LocalDate valor) {
        dataPedidoMobile = valor;
    }

    public void setAssinatura(byte[] valor) {
        assinatura = valor;
    }

    public void setIdRoteiroVendedor(Long valor) {
        idRoteiroVendedor = valor;
    }
}
