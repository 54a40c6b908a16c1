/*
 * Plain data holder for one establishment in the developer's pending-items query result: its state
 * registration, CNPJ, company name, the date from which the obligation applies and its list of
 * BlocoXPendencia entries. RetornoConsultaPendenciaDesenvolvedor holds a list of these. Fields are
 * filled only through the setters, and nothing is validated or defaulted, so any of them may be
 * null.
 */
package evdemex.geracaoarquivo.blocox.wsdl.response;

import java.time.LocalDate;
import java.util.List;

import evdemex.geracaoarquivo.blocox.BlocoXPendencia;

// Estabelecimento usuário do programa na consulta de pendências do desenvolvedor: identificação, início da
// obrigação e pendências
public class ConsultaPendenciaDesenvolvedorEstabelecimento {

    private String inscricaoEstadual;
    private String cnpj;
    private String razaoSocial;
    private LocalDate dataInicioObrigacao;
    /**
     * The setter stores the list reference as given and the getter returns that same reference, so
     * changes made through either side reach this object.
     */
    private List<BlocoXPendencia> pendencias;

    public String getInscricaoEstadual() {
        return inscricaoEstadual;
    }

    public void setInscricaoEstadual(String inscricaoEstadual) {
        this.inscricaoEstadual = inscricaoEstadual;
    }

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public String getRazaoSocial() {
        return razaoSocial;
    }

    public void setRazaoSocial(String razaoSocial) {
        this.razaoSocial = razaoSocial;
    }

    public LocalDate getDataInicioObrigacao() {
        return dataInicioObrigacao;
    }

    public void setDataInicioObrigacao(LocalDate dataInicioObrigacao) {
        this.dataInicioObrigacao = dataInicioObrigacao;
    }

    public List<BlocoXPendencia> getPendencias() {
        return pendencias;
    }

    public void setPendencias(List<BlocoXPendencia> pendencias) {
        this.pendencias = pendencias;
    }
}
