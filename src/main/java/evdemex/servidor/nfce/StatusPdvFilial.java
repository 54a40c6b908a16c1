/*
 * Holds one branch's NFC-e status: emission mode, environment, certificate expiry, the wait before
 * leaving contingency, pending-item counters with their oldest dates, and background colour
 * strings. Three static concurrent maps keyed by tenant act as a process-wide cache that
 * StatusPdvFilialHelper fills and reads. Instances are changed in place after they are cached. The
 * same object can sit in both the per-branch map and the per-state map, so a change made through
 * one map shows through the other. Every accessor is a plain getter or setter except the getter
 * for the contingency exit time.
 */
package evdemex.servidor.nfce;

import br.telnerio.commons.core.licenca.LocacaoPDV;
import br.telnerio.commons.domain.pojo.enuns.FormaEmissaoNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StatusPdvFilial{
    /**
     * Per tenant, maps a branch code to its cached status; the helper creates each inner map the
     * first time it handles that tenant.
     */
    public final static  Map<String, Map<String, StatusPdvFilial>>   mapTenantFilial = new ConcurrentHashMap<>();
    /**
     * Per tenant, maps a state code to the first branch status registered for that state; it is
     * the same object held in mapTenantFilial, not a copy.
     */
    public final static  Map<String, Map<String, StatusPdvFilial>>   mapTenantEstado = new ConcurrentHashMap<>();
    /**
     * Per tenant, maps a date to the PDV allocations for that day; when the helper adds a PDV
     * after the first one, it clears the map so only the current date stays.
     */
    public final static  Map<String, Map<LocalDate, List<LocacaoPDV>>> mapTenantPdv = new ConcurrentHashMap<>();

    /**
     * Branch code; it is the key under which this object sits in mapTenantFilial.
     */
    private String                      filial;
    private String                      nomeFilial;
    /**
     * State code; it is the key in mapTenantEstado, and sairContigencia compares it by equals to
     * choose which branches go back to normal.
     */
    private String                      estado;
    private br.telnerio.commons.domain.pojo.enuns.FormaEmissaoNfe                   formaEmissao;
    private br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe                   tipoAmbiente;
    private LocalDate                   validadeCertificado;
    /**
     * Set by the helper to the current date-time whenever it switches this entry into or out of
     * contingency.
     */
    private LocalDateTime                ultimaConsultaStatus;
    /**
     * Zero or a negative value means unset; getTempoSaidaContigencia replaces it with 15.
     */
    private int 						 tempoSaidaContigencia;
    /**
     * True when the branch's configured or chosen mode is offline contingency; sairContigencia
     * leaves branches with this flag in contingency.
     */
    private boolean 					 contigenciaHabilitadaPeloUsuario;
    //estatisticas
    private int                          tempoMedioAutorizacao;
    private int                          pendenciaContigencias;
    private int                          pendenciaInutilizacoes;
    private int                          pendenciasProcessamentos;
    private LocalDate                    dataContingenciaMaisAntiga; 
    private int                          pendenciasProblemaAutorizacao;
    private int                          pendenciasCancelamento;
    private LocalDate                    dataProblemaAutorizacaoMaisAntiga; 
    private LocalDate                    dataCancelamentoMaisAntiga; 
    private LocalDate                    dataInutilizacaoMaisAntiga; 
    private LocalDate                    dataProcessamentosMaisAntiga;
   
    			
    private boolean                      integracaoNfce;
    
    /**
     * Hex background colour strings kept alongside the certificate expiry and pending counters.
     */
    private String 						 hexBgValidadeCertificado;
    private String 						 hexBgPendenciaContigencias;
    private String 						 hexBgPendenciaInutilizacoes;
    private String 						 hexBgPendenciaProcessamentos;
    		
	public String getFilial() {
		return filial;
	}
	public void setFilial(String filial) {
		this.filial = filial;
	}
	public String getNomeFilial() {
		return nomeFilial;
	}
	public void setNomeFilial(String nomeFilial) {
		this.nomeFilial = nomeFilial;
	}
	public String getEstado() {
		return estado;
	}
	public void setEstado(String estado) {
		this.estado = estado;
	}
	public FormaEmissaoNfe getFormaEmissao() {
		return formaEmissao;
	}
	public void setFormaEmissao(FormaEmissaoNfe formaEmissao) {
		this.formaEmissao = formaEmissao;
	}
	public TipoAmbienteNfe getTipoAmbiente() {
		return tipoAmbiente;
	}
	public void setTipoAmbiente(TipoAmbienteNfe tipoAmbiente) {
		this.tipoAmbiente = tipoAmbiente;
	}
	public LocalDateTime getUltimaConsultaStatus() {
		return ultimaConsultaStatus;
	}
	public void setUltimaConsultaStatus(LocalDateTime ultimaConsultaStatus) {
		this.ultimaConsultaStatus = ultimaConsultaStatus;
	}
	/**
	 * Writes the default back into the field, so a later read returns 15 without checking again;
	 * for example, after setTempoSaidaContigencia(0) this returns 15 and the field becomes 15.
	 */
	public int getTempoSaidaContigencia() {
		if(tempoSaidaContigencia <= 0) {
			tempoSaidaContigencia = 15;
		}
		return tempoSaidaContigencia;
	}
	public void setTempoSaidaContigencia(int tempoSaidaContigencia) {
		this.tempoSaidaContigencia = tempoSaidaContigencia;
	}
	public boolean isContigenciaHabilitadaPeloUsuario() {
		return contigenciaHabilitadaPeloUsuario;
	}
	public void setContigenciaHabilitadaPeloUsuario(boolean contigenciaHabilitadaPeloUsuario) {
		this.contigenciaHabilitadaPeloUsuario = contigenciaHabilitadaPeloUsuario;
	}
	public LocalDate getValidadeCertificado() {
		return validadeCertificado;
	}
	public void setValidadeCertificado(LocalDate validadeCertificado) {
		this.validadeCertificado = validadeCertificado;
	}
	public int getTempoMedioAutorizacao() {
		return tempoMedioAutorizacao;
	}
	public void setTempoMedioAutorizacao(int tempoMedioAutorizacao) {
		this.tempoMedioAutorizacao = tempoMedioAutorizacao;
	}
	public int getPendenciaContigencias() {
		return pendenciaContigencias;
	}
	public void setPendenciaContigencias(int pendenciaContigencias) {
		this.pendenciaContigencias = pendenciaContigencias;
	}
	public int getPendenciaInutilizacoes() {
		return pendenciaInutilizacoes;
	}
	public void setPendenciaInutilizacoes(int pendenciaInutilizacoes) {
		this.pendenciaInutilizacoes = pendenciaInutilizacoes;
	}
	public int getPendenciasProcessamentos() {
		return pendenciasProcessamentos;
	}
	public void setPendenciasProcessamentos(int pendenciasProcessamentos) {
		this.pendenciasProcessamentos = pendenciasProcessamentos;
	}
	public LocalDate getDataContingenciaMaisAntiga() {
		return dataContingenciaMaisAntiga;
	}
	public void setDataContingenciaMaisAntiga(LocalDate dataContingenciaMaisAntiga) {
		this.dataContingenciaMaisAntiga = dataContingenciaMaisAntiga;
	}
	public String getHexBgValidadeCertificado() {
		return hexBgValidadeCertificado;
	}
	public void setHexBgValidadeCertificado(String hexBgValidadeCertificado) {
		this.hexBgValidadeCertificado = hexBgValidadeCertificado;
	}
	public String getHexBgPendenciaContigencias() {
		return hexBgPendenciaContigencias;
	}
	public void setHexBgPendenciaContigencias(String hexBgPendenciaContigencias) {
		this.hexBgPendenciaContigencias = hexBgPendenciaContigencias;
	}
	public String getHexBgPendenciaInutilizacoes() {
		return hexBgPendenciaInutilizacoes;
	}
	public void setHexBgPendenciaInutilizacoes(String hexBgPendenciaInutilizacoes) {
		this.hexBgPendenciaInutilizacoes = hexBgPendenciaInutilizacoes;
	}
	public String getHexBgPendenciaProcessamentos() {
		return hexBgPendenciaProcessamentos;
	}
	public void setHexBgPendenciaProcessamentos(String hexBgPendenciaProcessamentos) {
		this.hexBgPendenciaProcessamentos = hexBgPendenciaProcessamentos;
	}
	public boolean isIntegracaoNfce() {
		return integracaoNfce;
	}
	public void setIntegracaoNfce(boolean integracaoNfce) {
		this.integracaoNfce = integracaoNfce;
	}
	public int getPendenciasProblemaAutorizacao() {
		return pendenciasProblemaAutorizacao;
	}
	public void setPendenciasProblemaAutorizacao(int pendenciasProblemaAutorizacao) {
		this.pendenciasProblemaAutorizacao = pendenciasProblemaAutorizacao;
	}
	public int getPendenciasCancelamento() {
		return pendenciasCancelamento;
	}
	public void setPendenciasCancelamento(int pendenciasCancelamento) {
		this.pendenciasCancelamento = pendenciasCancelamento;
	}
	public LocalDate getDataProblemaAutorizacaoMaisAntiga() {
		return dataProblemaAutorizacaoMaisAntiga;
	}
	public void setDataProblemaAutorizacaoMaisAntiga(LocalDate dataProblemaAutorizacaoMaisAntiga) {
		this.dataProblemaAutorizacaoMaisAntiga = dataProblemaAutorizacaoMaisAntiga;
	}
	public LocalDate getDataCancelamentoMaisAntiga() {
		return dataCancelamentoMaisAntiga;
	}
	public void setDataCancelamentoMaisAntiga(LocalDate dataCancelamentoMaisAntiga) {
		this.dataCancelamentoMaisAntiga = dataCancelamentoMaisAntiga;
	}
	public LocalDate getDataInutilizacaoMaisAntiga() {
		return dataInutilizacaoMaisAntiga;
	}
	public void setDataInutilizacaoMaisAntiga(LocalDate dataInutilizacaoMaisAntiga) {
		this.dataInutilizacaoMaisAntiga = dataInutilizacaoMaisAntiga;
	}
	public LocalDate getDataProcessamentosMaisAntiga() {
		return dataProcessamentosMaisAntiga;
	}
	public void setDataProcessamentosMaisAntiga(LocalDate dataProcessamentosMaisAntiga) {
		this.dataProcessamentosMaisAntiga = dataProcessamentosMaisAntiga;
	}

}
