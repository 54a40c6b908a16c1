package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.SituacaoManifestacaoDestinatario;
import br.telnerio.commons.domain.pojo.enuns.SituacaoNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoOperacao;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroConsultaDocumentoDestinatario;

import java.time.LocalDateTime;

public class DocumentoDestinado extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String chaveAcesso;
    private SituacaoManifestacaoDestinatario situacaoManifestacaoDest;
    private LocalDateTime dataHora;
    private String correcao;
    private int sequencia;
    private Long idNotaFiscal;
    private String tipoEvento;
    private SituacaoNfe situacaoNfe;
    private TipoRegistroConsultaDocumentoDestinatario tipo;
    private TipoOperacao tipoOperacao;
    private Long idFilial;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getChaveAcesso() {
        return chaveAcesso;
    }

    public void setSituacaoManifestacaoDest(SituacaoManifestacaoDestinatario valor) {
        situacaoManifestacaoDest = valor;
    }

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public String getCorrecao() {
        return correcao;
    }

    public int getSequencia() {
        return sequencia;
    }

    public void setIdNotaFiscal(Long valor) {
        idNotaFiscal = valor;
    }

    public String getTipoEvento() {
        return tipoEvento;
    }

    public void setSituacaoNfe(SituacaoNfe valor) {
        situacaoNfe = valor;
    }

    public void setTipo(TipoRegistroConsultaDocumentoDestinatario valor) {
        tipo = valor;
    }

    public void setTipoOperacao(TipoOperacao valor) {
        tipoOperacao = valor;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }
}
