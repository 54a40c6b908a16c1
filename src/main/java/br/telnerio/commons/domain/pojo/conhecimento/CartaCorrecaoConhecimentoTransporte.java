/*
 * Holds one correction record for a transport document as a flat set of mutable properties with
 * public getters and setters and no validation, and supplies the id accessors declared by
 * AbstractPojo. Most fields are plain references stored and returned exactly as given, grouped by
 * party (Remetente, Destinatario, Expedidor, Recebedor, Tomador, Entrega) alongside transmission
 * results, cargo and driver data. Only two accessors add logic: the byte array is copied both on
 * the way in and on the way out, and getStatus substitutes NORMAL for an unset status. The three
 * child lists are returned without copying, so the caller who sets them and every reader share the
 * same list. No setter depends on another, so they may be called in any order.
 */
package br.telnerio.commons.domain.pojo.conhecimento;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.StatusCartaCorrecaoConhecimento;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

/**
 * A new instance has every reference field null, sequencia at 0 and lotacao false. Nothing here
 * derives one field from another, so a caller must fill idConhecimentoTransporte and the party
 * data explicitly before the record means anything.
 */
public class CartaCorrecaoConhecimentoTransporte extends AbstractPojo {

    /**
     * Java serialization compares this value when instances are read back, so changing it makes
     * previously serialized instances of this class unreadable.
     */
    public static final long serialVersionUID = 1L;

    /**
     * Null until setId is called; the class never assigns it itself.
     */
    private Long id;

    /**
     * Boxed Integer, so null ("no code recorded") stays distinct from a returned code of 0.
     */
    private Integer codigoRetorno;

    private String mensagemRetorno;

    /**
     * Never shared with callers: both setArquivoTransmitido and getArquivoTransmitido work on
     * copies, so the stored bytes change only through the setter.
     */
    private byte[] arquivoTransmitido;

    /**
     * The field itself may hold null. Only getStatus maps that to NORMAL, so code that reads the
     * field directly, rather than through the getter, still sees the null.
     */
    private StatusCartaCorrecaoConhecimento status;

    /**
     * LocalDateTime carries no zone or offset, and being immutable it can be stored and returned
     * without copying.
     */
    private LocalDateTime dataHora;

    /**
     * Primitive int, so it defaults to 0 and cannot be null; an unset sequence is
     * indistinguishable from an explicit 0.
     */
    private int sequencia;

    /**
     * Deprecation here only makes the compiler warn callers of the accessors near the end of the
     * class; the field is still stored and returned like any other.
     */
    @Deprecated
    private Long idCfop;

    /**
     * Reference to the owning transport document; no setter or constructor fills it implicitly.
     */
    private Long idConhecimentoTransporte;

    /**
     * Date only, with no time part, unlike dataHora.
     */
    private LocalDate dataPrevisaoEntrega;

    /**
     * Deprecated origin state; the destination state below is still active, as is the destination
     * city further down.
     */
    @Deprecated
    private Long idEstadoOrigem;

    private Long idEstadoDestino;

    @Deprecated
    private Long idCidadeOrigem;

    private Long idCidadeDestino;

    /**
     * Remetente party fields. Like every party group below, the strings are kept exactly as set,
     * with no trimming or format check on cep, telefone or email, and city and state are stored
     * only as ids.
     */
    private String razaoSocialNomeRemetente;

    private String nomeFantasiaRemetente;

    private String telefoneRemetente;

    private String enderecoRemetente;

    private String numeroRemetente;

    private String complementoRemetente;

    private String bairroRemetente;

    private Long idCidadeRemetente;

    private Long idEstadoRemetente;

    private String cepRemetente;

    private String emailRemetente;

    /**
     * Destinatario group; it has a suframa field and no nome fantasia, unlike the Remetente group.
     */
    private String razaoSocialNomeDestinatario;

    private String telefoneDestinatario;

    private String suframaDestinatario;

    private String enderecoDestinatario;

    private String numeroDestinatario;

    private String complementoDestinatario;

    private String bairroDestinatario;

    private Long idCidadeDestinatario;

    private Long idEstadoDestinatario;

    private String cepDestinatario;

    private String emailDestinatario;

    /**
     * Expedidor group, with the same address layout as Destinatario but without suframa.
     */
    private String razaoSocialNomeExpedidor;

    private String telefoneExpedidor;

    private String enderecoExpedidor;

    private String numeroExpedidor;

    private String complementoExpedidor;

    private String bairroExpedidor;

    private Long idCidadeExpedidor;

    private Long idEstadoExpedidor;

    private String cepExpedidor;

    private String emailExpedidor;

    /**
     * Recebedor group, the same layout as Expedidor.
     */
    private String razaoSocialNomeRecebedor;

    private String telefoneRecebedor;

    private String enderecoRecebedor;

    private String numeroRecebedor;

    private String complementoRecebedor;

    private String bairroRecebedor;

    private Long idCidadeRecebedor;

    private Long idEstadoRecebedor;

    private String cepRecebedor;

    private String emailRecebedor;

    /**
     * Tomador group: name, trade name, phone and email are active, while every address field from
     * enderecoTomador to cepTomador is deprecated.
     */
    private String razaoSocialNomeTomador;

    private String nomeFantasiaTomador;

    private String telefoneTomador;

    @Deprecated
    private String enderecoTomador;

    @Deprecated
    private String numeroTomador;

    @Deprecated
    private String complementoTomador;

    @Deprecated
    private String bairroTomador;

    @Deprecated
    private Long idCidadeTomador;

    @Deprecated
    private Long idEstadoTomador;

    @Deprecated
    private String cepTomador;

    private String emailTomador;

    /**
     * Entrega group carries its own document number, and its state id is named
     * idEstadoEnderecoEntrega rather than following the idEstadoX pattern of the other groups.
     */
    private String cnpjCpfEntrega;

    private String razaoSocialEntrega;

    private String enderecoEntrega;

    private String numeroEnderecoEntrega;

    private String complementoEntrega;

    private String bairroEntrega;

    private Long idCidadeEntrega;

    private Long idEstadoEnderecoEntrega;

    private String cepEntrega;

    /**
     * Free-text fields, stored as given, with no length limit enforced here.
     */
    private String informacaoAdicionalTransporte;

    private String informacaoAdicionalServico;

    private String observacaoGeral;

    /**
     * Primitive boolean, so it defaults to false and an unset value reads as false.
     */
    private boolean lotacao;

    /**
     * Driver and ciot data stored as plain strings; the CPF is not validated or reformatted.
     */
    private String ciot;

    private String nomeMotorista;

    private String cpfMotorista;

    @BDTransient
    private List<CartaCorrecaoConhecimentoLacre> lacres;

    @BDTransient
    private List<CartaCorrecaoConhecimentoComponente> componentes;

    @BDTransient
    private List<CartaCorrecaoConhecimentoPedagio> pedagios;

    /**
     * Overrides the supertype's declaration, so code written against AbstractPojo can read the key
     * without knowing this class.
     */
    @Override
    public Long getId() {
        return id;
    }

    /**
     * Stores the value as given; null is accepted and clears the key.
     */
    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdConhecimentoTransporte() {
        return idConhecimentoTransporte;
    }

    public void setIdConhecimentoTransporte(Long valor) {
        idConhecimentoTransporte = valor;
    }

    public LocalDate getDataPrevisaoEntrega() {
        return dataPrevisaoEntrega;
    }

    public void setDataPrevisaoEntrega(LocalDate valor) {
        dataPrevisaoEntrega = valor;
    }

    @Deprecated
    public Long getIdCidadeOrigem() {
        return idCidadeOrigem;
    }

    @Deprecated
    public void setIdCidadeOrigem(Long valor) {
        idCidadeOrigem = valor;
    }

    public Long getIdCidadeDestino() {
        return idCidadeDestino;
    }

    public void setIdCidadeDestino(Long valor) {
        idCidadeDestino = valor;
    }

    public String getRazaoSocialNomeRemetente() {
        return razaoSocialNomeRemetente;
    }

    public void setRazaoSocialNomeRemetente(String valor) {
        razaoSocialNomeRemetente = valor;
    }

    public String getNomeFantasiaRemetente() {
        return nomeFantasiaRemetente;
    }

    public void setNomeFantasiaRemetente(String valor) {
        nomeFantasiaRemetente = valor;
    }

    public String getNumeroRemetente() {
        return numeroRemetente;
    }

    public void setNumeroRemetente(String valor) {
        numeroRemetente = valor;
    }

    public String getComplementoRemetente() {
        return complementoRemetente;
    }

    public void setComplementoRemetente(String valor) {
        complementoRemetente = valor;
    }

    public String getBairroRemetente() {
        return bairroRemetente;
    }

    public void setBairroRemetente(String valor) {
        bairroRemetente = valor;
    }

    public Long getIdCidadeRemetente() {
        return idCidadeRemetente;
    }

    public void setIdCidadeRemetente(Long valor) {
        idCidadeRemetente = valor;
    }

    public String getCepRemetente() {
        return cepRemetente;
    }

    public void setCepRemetente(String valor) {
        cepRemetente = valor;
    }

    public String getEmailRemetente() {
        return emailRemetente;
    }

    public void setEmailRemetente(String valor) {
        emailRemetente = valor;
    }

    public String getRazaoSocialNomeDestinatario() {
        return razaoSocialNomeDestinatario;
    }

    public void setRazaoSocialNomeDestinatario(String valor) {
        razaoSocialNomeDestinatario = valor;
    }

    public String getTelefoneDestinatario() {
        return telefoneDestinatario;
    }

    public void setTelefoneDestinatario(String valor) {
        telefoneDestinatario = valor;
    }

    public String getSuframaDestinatario() {
        return suframaDestinatario;
    }

    public void setSuframaDestinatario(String valor) {
        suframaDestinatario = valor;
    }

    public String getNumeroDestinatario() {
        return numeroDestinatario;
    }

    public void setNumeroDestinatario(String valor) {
        numeroDestinatario = valor;
    }

    public String getComplementoDestinatario() {
        return complementoDestinatario;
    }

    public void setComplementoDestinatario(String valor) {
        complementoDestinatario = valor;
    }

    public String getBairroDestinatario() {
        return bairroDestinatario;
    }

    public void setBairroDestinatario(String valor) {
        bairroDestinatario = valor;
    }

    public Long getIdCidadeDestinatario() {
        return idCidadeDestinatario;
    }

    public void setIdCidadeDestinatario(Long valor) {
        idCidadeDestinatario = valor;
    }

    public String getCepDestinatario() {
        return cepDestinatario;
    }

    public void setCepDestinatario(String valor) {
        cepDestinatario = valor;
    }

    public String getEmailDestinatario() {
        return emailDestinatario;
    }

    public void setEmailDestinatario(String valor) {
        emailDestinatario = valor;
    }

    public String getRazaoSocialNomeExpedidor() {
        return razaoSocialNomeExpedidor;
    }

    public void setRazaoSocialNomeExpedidor(String valor) {
        razaoSocialNomeExpedidor = valor;
    }

    public String getTelefoneExpedidor() {
        return telefoneExpedidor;
    }

    public void setTelefoneExpedidor(String valor) {
        telefoneExpedidor = valor;
    }

    public String getEnderecoExpedidor() {
        return enderecoExpedidor;
    }

    public void setEnderecoExpedidor(String valor) {
        enderecoExpedidor = valor;
    }

    public String getNumeroExpedidor() {
        return numeroExpedidor;
    }

    public void setNumeroExpedidor(String valor) {
        numeroExpedidor = valor;
    }

    public String getComplementoExpedidor() {
        return complementoExpedidor;
    }

    public void setComplementoExpedidor(String valor) {
        complementoExpedidor = valor;
    }

    public String getBairroExpedidor() {
        return bairroExpedidor;
    }

    public void setBairroExpedidor(String valor) {
        bairroExpedidor = valor;
    }

    public Long getIdCidadeExpedidor() {
        return idCidadeExpedidor;
    }

    public void setIdCidadeExpedidor(Long valor) {
        idCidadeExpedidor = valor;
    }

    public Long getIdEstadoExpedidor() {
        return idEstadoExpedidor;
    }

    public void setIdEstadoExpedidor(Long valor) {
        idEstadoExpedidor = valor;
    }

    public String getCepExpedidor() {
        return cepExpedidor;
    }

    public void setCepExpedidor(String valor) {
        cepExpedidor = valor;
    }

    public String getEmailExpedidor() {
        return emailExpedidor;
    }

    public void setEmailExpedidor(String valor) {
        emailExpedidor = valor;
    }

    public String getRazaoSocialNomeRecebedor() {
        return razaoSocialNomeRecebedor;
    }

    public void setRazaoSocialNomeRecebedor(String valor) {
        razaoSocialNomeRecebedor = valor;
    }

    public String getTelefoneRecebedor() {
        return telefoneRecebedor;
    }

    public void setTelefoneRecebedor(String valor) {
        telefoneRecebedor = valor;
    }

    public String getEnderecoRecebedor() {
        return enderecoRecebedor;
    }

    public void setEnderecoRecebedor(String valor) {
        enderecoRecebedor = valor;
    }

    public String getNumeroRecebedor() {
        return numeroRecebedor;
    }

    public void setNumeroRecebedor(String valor) {
        numeroRecebedor = valor;
    }

    public String getComplementoRecebedor() {
        return complementoRecebedor;
    }

    public void setComplementoRecebedor(String valor) {
        complementoRecebedor = valor;
    }

    public String getBairroRecebedor() {
        return bairroRecebedor;
    }

    public void setBairroRecebedor(String valor) {
        bairroRecebedor = valor;
    }

    public Long getIdCidadeRecebedor() {
        return idCidadeRecebedor;
    }

    public void setIdCidadeRecebedor(Long valor) {
        idCidadeRecebedor = valor;
    }

    public Long getIdEstadoRecebedor() {
        return idEstadoRecebedor;
    }

    public void setIdEstadoRecebedor(Long valor) {
        idEstadoRecebedor = valor;
    }

    public String getCepRecebedor() {
        return cepRecebedor;
    }

    public void setCepRecebedor(String valor) {
        cepRecebedor = valor;
    }

    public String getEmailRecebedor() {
        return emailRecebedor;
    }

    public void setEmailRecebedor(String valor) {
        emailRecebedor = valor;
    }

    public String getRazaoSocialNomeTomador() {
        return razaoSocialNomeTomador;
    }

    public void setRazaoSocialNomeTomador(String valor) {
        razaoSocialNomeTomador = valor;
    }

    public String getNomeFantasiaTomador() {
        return nomeFantasiaTomador;
    }

    public void setNomeFantasiaTomador(String valor) {
        nomeFantasiaTomador = valor;
    }

    public String getTelefoneTomador() {
        return telefoneTomador;
    }

    public void setTelefoneTomador(String valor) {
        telefoneTomador = valor;
    }

    @Deprecated
    public String getNumeroTomador() {
        return numeroTomador;
    }

    @Deprecated
    public void setNumeroTomador(String valor) {
        numeroTomador = valor;
    }

    @Deprecated
    public String getComplementoTomador() {
        return complementoTomador;
    }

    @Deprecated
    public void setComplementoTomador(String valor) {
        complementoTomador = valor;
    }

    @Deprecated
    public String getBairroTomador() {
        return bairroTomador;
    }

    @Deprecated
    public void setBairroTomador(String valor) {
        bairroTomador = valor;
    }

    @Deprecated
    public Long getIdCidadeTomador() {
        return idCidadeTomador;
    }

    @Deprecated
    public void setIdCidadeTomador(Long valor) {
        idCidadeTomador = valor;
    }

    @Deprecated
    public String getCepTomador() {
        return cepTomador;
    }

    @Deprecated
    public void setCepTomador(String valor) {
        cepTomador = valor;
    }

    public String getEmailTomador() {
        return emailTomador;
    }

    public void setEmailTomador(String valor) {
        emailTomador = valor;
    }

    public String getEnderecoRemetente() {
        return enderecoRemetente;
    }

    public void setEnderecoRemetente(String valor) {
        enderecoRemetente = valor;
    }

    public String getEnderecoDestinatario() {
        return enderecoDestinatario;
    }

    public void setEnderecoDestinatario(String valor) {
        enderecoDestinatario = valor;
    }

    @Deprecated
    public String getEnderecoTomador() {
        return enderecoTomador;
    }

    @Deprecated
    public void setEnderecoTomador(String valor) {
        enderecoTomador = valor;
    }

    public Integer getCodigoRetorno() {
        return codigoRetorno;
    }

    public void setCodigoRetorno(Integer valor) {
        codigoRetorno = valor;
    }

    public String getMensagemRetorno() {
        return mensagemRetorno;
    }

    public void setMensagemRetorno(String valor) {
        mensagemRetorno = valor;
    }

    /**
     * Returns a fresh copy on each call. For example, if the stored array holds 3 bytes and a
     * caller zeroes byte 0 of the returned array, the stored bytes stay unchanged, and the next
     * call again returns the original 3 bytes. Returns null when nothing was set or null was set.
     */
    public byte[] getArquivoTransmitido() {
        if (arquivoTransmitido != null) {
            return arquivoTransmitido.clone();
        }
        return null;
    }

    public void setArquivoTransmitido(byte[] valor) {
        // Copies the argument, so when a caller passes a 4-byte array and later overwrites
        // valor[0], this object keeps the bytes as they were at the call. Passing null clears the
        // stored array instead of failing.
        this.arquivoTransmitido = valor != null ? valor.clone() : null;
    }

    /**
     * Never returns null: with the field unset or set to null the result is NORMAL, otherwise the
     * stored constant is returned unchanged.
     */
    public StatusCartaCorrecaoConhecimento getStatus() {
        if (status == null) {
            return StatusCartaCorrecaoConhecimento.NORMAL;
        } else {
            return status;
        }
    }

    /**
     * Null is accepted. Afterwards getStatus reports NORMAL, so through the getter a cleared
     * status cannot be told apart from one explicitly set to NORMAL.
     */
    public void setStatus(StatusCartaCorrecaoConhecimento valor) {
        status = valor;
    }

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public void setDataHora(LocalDateTime valor) {
        dataHora = valor;
    }

    /**
     * Returns 0 for an instance whose sequence was never set.
     */
    public int getSequencia() {
        return sequencia;
    }

    /**
     * Any int is accepted, including 0 and negative values; no range check is made.
     */
    public void setSequencia(int valor) {
        sequencia = valor;
    }

    @Deprecated
    public Long getIdEstadoOrigem() {
        return idEstadoOrigem;
    }

    @Deprecated
    public void setIdEstadoOrigem(Long valor) {
        idEstadoOrigem = valor;
    }

    public Long getIdEstadoDestino() {
        return idEstadoDestino;
    }

    public void setIdEstadoDestino(Long valor) {
        idEstadoDestino = valor;
    }

    public Long getIdEstadoRemetente() {
        return idEstadoRemetente;
    }

    public void setIdEstadoRemetente(Long valor) {
        idEstadoRemetente = valor;
    }

    public Long getIdEstadoDestinatario() {
        return idEstadoDestinatario;
    }

    public void setIdEstadoDestinatario(Long valor) {
        idEstadoDestinatario = valor;
    }

    public Long getIdEstadoTomador() {
        return idEstadoTomador;
    }

    public void setIdEstadoTomador(Long valor) {
        idEstadoTomador = valor;
    }

    public String getTelefoneRemetente() {
        return telefoneRemetente;
    }

    public void setTelefoneRemetente(String valor) {
        telefoneRemetente = valor;
    }

    public String getCnpjCpfEntrega() {
        return cnpjCpfEntrega;
    }

    public void setCnpjCpfEntrega(String valor) {
        cnpjCpfEntrega = valor;
    }

    public String getRazaoSocialEntrega() {
        return razaoSocialEntrega;
    }

    public void setRazaoSocialEntrega(String valor) {
        razaoSocialEntrega = valor;
    }

    public String getEnderecoEntrega() {
        return enderecoEntrega;
    }

    public void setEnderecoEntrega(String valor) {
        enderecoEntrega = valor;
    }

    public String getNumeroEnderecoEntrega() {
        return numeroEnderecoEntrega;
    }

    public void setNumeroEnderecoEntrega(String valor) {
        numeroEnderecoEntrega = valor;
    }

    public String getComplementoEntrega() {
        return complementoEntrega;
    }

    public void setComplementoEntrega(String valor) {
        complementoEntrega = valor;
    }

    public String getBairroEntrega() {
        return bairroEntrega;
    }

    public void setBairroEntrega(String valor) {
        bairroEntrega = valor;
    }

    public Long getIdCidadeEntrega() {
        return idCidadeEntrega;
    }

    public void setIdCidadeEntrega(Long valor) {
        idCidadeEntrega = valor;
    }

    public Long getIdEstadoEnderecoEntrega() {
        return idEstadoEnderecoEntrega;
    }

    public void setIdEstadoEnderecoEntrega(Long valor) {
        idEstadoEnderecoEntrega = valor;
    }

    public String getCepEntrega() {
        return cepEntrega;
    }

    public void setCepEntrega(String valor) {
        cepEntrega = valor;
    }

    public String getInformacaoAdicionalTransporte() {
        return informacaoAdicionalTransporte;
    }

    public void setInformacaoAdicionalTransporte(String valor) {
        informacaoAdicionalTransporte = valor;
    }

    public String getInformacaoAdicionalServico() {
        return informacaoAdicionalServico;
    }

    public void setInformacaoAdicionalServico(String valor) {
        informacaoAdicionalServico = valor;
    }

    public String getObservacaoGeral() {
        return observacaoGeral;
    }

    public void setObservacaoGeral(String valor) {
        observacaoGeral = valor;
    }

    /**
     * Follows the is-prefix for a primitive boolean, so the property is read through isLotacao
     * rather than getLotacao.
     */
    public boolean isLotacao() {
        return lotacao;
    }

    public void setLotacao(boolean valor) {
        lotacao = valor;
    }

    public String getCiot() {
        return ciot;
    }

    public void setCiot(String valor) {
        ciot = valor;
    }

    public String getNomeMotorista() {
        return nomeMotorista;
    }

    public void setNomeMotorista(String valor) {
        nomeMotorista = valor;
    }

    public String getCpfMotorista() {
        return cpfMotorista;
    }

    public void setCpfMotorista(String valor) {
        cpfMotorista = valor;
    }

    /**
     * Returns the stored list itself, or null if none was set, so callers must check for null.
     * Adding to or removing from the returned list changes this object's list directly.
     */
    public List<CartaCorrecaoConhecimentoLacre> getLacres() {
        return lacres;
    }

    /**
     * Keeps the caller's reference: later changes the caller makes to that list are visible
     * through getLacres.
     */
    public void setLacres(List<CartaCorrecaoConhecimentoLacre> valor) {
        lacres = valor;
    }

    /**
     * Same sharing as getLacres: returns the stored reference, or null if none was set.
     */
    public List<CartaCorrecaoConhecimentoComponente> getComponentes() {
        return componentes;
    }

    /**
     * Stores the reference without copying; passing null clears the list.
     */
    public void setComponentes(List<CartaCorrecaoConhecimentoComponente> valor) {
        componentes = valor;
    }

    /**
     * Same sharing as getLacres: returns the stored reference, or null if none was set.
     */
    public List<CartaCorrecaoConhecimentoPedagio> getPedagios() {
        return pedagios;
    }

    /**
     * Stores the reference without copying; passing null clears the list.
     */
    public void setPedagios(List<CartaCorrecaoConhecimentoPedagio> valor) {
        pedagios = valor;
    }

    /**
     * Still returns the stored value. The annotation only makes callers receive a compiler
     * warning; it does not disable the property.
     */
    @Deprecated
    public Long getIdCfop() {
        return idCfop;
    }

    @Deprecated
    public void setIdCfop(Long valor) {
        idCfop = valor;
    }

}
