/*
 * Licenca holds a license record whose only stored data are id and the byte array info, which
 * carries an encrypted copy of another Licenca. Setting info reads it as a javax.crypto
 * SealedObject, decrypts it with UnicoCrypt.decriptObjeto, and copies the decrypted instance's
 * fields into this one. After that copy, acertarAtualizacoes moves update products out of outras
 * into atualizacoes. Each date is kept both as a Joda value and as a java.time value, and the
 * getters return java.time through getLocalDate or getLocalDateTime. Child licenses are grouped
 * into lists that getLicencasInstaladas joins in a fixed order, and getFamilia classifies the
 * license through the product found from chaveAtivacao.
 */
package unico.pojo;

import br.telnerio.commons.core.licenca.Familia;
import br.telnerio.commons.core.licenca.LocacaoPDV;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.core.licenca.ProdutoLicencaRN;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.UnicoCrypt;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.SealedObject;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

public class Licenca extends AbstractPojo{

	/**
	 * The decrypted payload is a serialized Licenca, so changing this value would make existing
	 * info blobs fail to deserialize.
	 */
	public static final long serialVersionUID = 1927377960913184634L;
	
	private Long id;
	
	/**
	 * Holds the sealed, encrypted form of a Licenca. Reads and writes go through clones, so
	 * callers never share this array.
	 */
	private byte[] info;
	
	@BDTransient
	private String razaSocial;
	
	@BDTransient
	private String cnpj;
	
	@BDTransient
	private String variacaoCPF;
	
	@BDTransient
	private String chaveInstalacao;
	
	@BDTransient
	private String chaveAtivacao;
	
	@BDTransient
	private String versaoAtivacao;
	
	@BDTransient
	private String buildAtivacao;
	
	/**
	 * Each Joda date field has a java.time twin. The setters write both, and getLocalDate prefers
	 * the java.time one.
	 */
	@BDTransient
	private LocalDate dataAtivacao;
	
	@BDTransient
	private java.time.LocalDate dataAtivacaoJava;
	
	@BDTransient
	private String versaoAtual;
	
	@BDTransient
	private String buildAtual;
	
	@BDTransient
	private LocalDate dataAtualizacaoVersaoBuild;
	
	@BDTransient
	private java.time.LocalDate dataAtualizacaoVersaoBuildJava;
	
	@BDTransient
	private List<Licenca> incrementosUsuario ;
	
	@BDTransient
	private List<Licenca> incrementosFilial ;
	
	@BDTransient
	private List<Licenca> enterprises ;
	
	@BDTransient
	private List<Licenca> atualizacoes ;
	
	@BDTransient
	private List<Licenca> outras ;
	
	@BDTransient
	private String usuarioAceitouContrato;
	
	@BDTransient
	private LocalDateTime dataAceiteContrato;
	
	@BDTransient
	private java.time.LocalDateTime dataAceiteContratoJava;
	
	@BDTransient
	private LocalDate dataValidade;
	
	@BDTransient
	private java.time.LocalDate dataValidadeJava;
	
	@BDTransient
	private Integer hash;
	
	@BDTransient
	private LocalDateTime dataBackup;
	
	@BDTransient
	private java.time.LocalDateTime dataBackupJava;
	
	@BDTransient
	private java.time.LocalDate dataUltimaConsulta;
	
	@BDTransient
	private Boolean licencaOkWebService;
	
	@BDTransient
	private Integer numeroUsuariosPermitidos;
	
	@BDTransient
	private Integer numeroUsuariosMobile;

	@BDTransient
	private Integer numeroUsuariosComanda;
	
	@BDTransient
	private Integer numeroUsuariosMobilePdv;
	
	/**
	 * Per-date lists of LocacaoPDV. The getter creates an empty HashMap when none is set.
	 */
	@BDTransient
	private Map<java.time.LocalDate,List<LocacaoPDV>> listaLocacaoPDV;
	
	@BDTransient
	private Map<java.time.LocalDate,Integer> listaQuantidadeUsuarioTemporarios;
	
	
	@BDTransient
	private java.time.LocalDate dataFimDegustacao;
	
	/**
	 * Java transient fields are left out of the serialized, sealed copy, so carregarObjeto never
	 * copies them. produtoLicenca is looked up again on demand.
	 */
	@BDTransient
	private transient ProdutoLicenca produtoLicenca;
	
	@BDTransient
	private transient String descricao;
	
	@BDTransient
	private transient String situacao;
	
	@BDTransient
	private java.time.LocalDate dataInicioDemonstracao;
	
	@BDTransient
	private java.time.LocalDate dataFimDemonstracao;
	
	@BDTransient
	private String identificadorLicenca;
	


	/**
	 * Runs only from setInfo with a non-null array. If the object read from info is null, or
	 * decryption yields null, every decoded field keeps its previous value.
	 */
	public void carregarObjeto(){
		 
		
		SealedObject objeto = (SealedObject)Util.getObjetoSerializadoDeInputStream(info);
		
		Licenca licenca = null;
		
		if(objeto!=null){
			
			// Decryption must yield a Licenca. Any other type makes this cast throw a
			// ClassCastException.
			licenca = (Licenca) UnicoCrypt.decriptObjeto(objeto);
			
			
		}
			
		
		if(licenca!=null){
		
		this.setRazaSocial(licenca.getRazaSocial());
		this.setCnpj(licenca.getCnpj());
		this.setChaveInstalacao(licenca.getChaveInstalacao());
		this.setChaveAtivacao(licenca.getChaveAtivacao());
		this.setVersaoAtivacao(licenca.getVersaoAtivacao());
		this.setBuildAtivacao(licenca.getBuildAtivacao());
		this.setDataAtivacao(licenca.getDataAtivacao());
		this.setVersaoAtual(licenca.getVersaoAtual());
		this.setBuildAtual(licenca.getBuildAtual());
		this.setDataAtualizacaoVersaoBuild(licenca.getDataAtualizacaoVersaoBuild());
		// The source's list getters create empty lists when null, so after these copies
		// incrementosUsuario, atualizacoes, outras and the other lists are never null. That is why
		// acertarAtualizacoes can iterate them directly.
		this.setIncrementosUsuario(licenca.getIncrementosUsuario());
		this.setIncrementosFilial(licenca.getIncrementosFilial());
		this.setEnterprises(licenca.getEnterprises());
		this.setAtualizacoes(licenca.getAtualizacoes());
		this.setOutras(licenca.getOutras());
		this.setUsuarioAceitouContrato(licenca.getUsuarioAceitouContrato());
		this.setDataAceiteContrato(licenca.getDataAceiteContrato());
		this.setDataValidade(licenca.getDataValidade());
		this.setDataBackup(licenca.getDataBackup());
		this.setHash(licenca.getHash());
		this.setLicencaOkWebService(licenca.getLicencaOkWebService());
		this.setDataUltimaConsulta(licenca.getDataUltimaConsulta());
		this.setNumeroUsuariosPermitidos(licenca.getNumeroUsuariosPermitidos());
		this.setNumeroUsuariosMobile(licenca.getNumeroUsuariosMobile());
		this.setNumeroUsuariosComanda(licenca.getNumeroUsuariosComanda());
		// Only the map references are copied, so this instance shares the maps with the decrypted
		// object.
		this.setListaLocacaoPDV(licenca.getListaLocacaoPDV());
		this.setListaQuantidadeUsuarioTemporarios(licenca.getListaQuantidadeUsuarioTemporarios());
		this.setVariacaoCPF(licenca.getVariacaoCPF());
		this.setDataFimDegustacao(licenca.getDataFimDegustacao());
		this.setDataInicioDemonstracao(licenca.getDataInicioDemonstracao());
		this.setDataFimDemonstracao(licenca.getDataFimDemonstracao());
		this.setIdentificadorLicenca(licenca.getIdentificadorLicenca());
		
		
		// Must run after setOutras and setAtualizacoes, because it rearranges the lists just
		// copied in.
		acertarAtualizacoes();
		}
	}
	
	// Moves update licenses found in "outras" into "atualizacoes", right after the last ATUALIZACAO entry
	private void acertarAtualizacoes() {
		
		// The matching entries are collected first and removed afterwards, because removing from
		// outras while the for-each loop runs would throw ConcurrentModificationException.
		List<Licenca> listaForeaLivreAtualizacoes = new ArrayList<>();
		
		for(Licenca outra:outras){
			
			// Entries whose product cannot be resolved from their chaveAtivacao stay in outras.
			if (outra.getProdutoLicenca()!=null && outra.getProdutoLicenca().isAtualizacao()) {
				listaForeaLivreAtualizacoes.add(outra);
			}
		}
		
		if(!listaForeaLivreAtualizacoes.isEmpty()){
			
			outras.removeAll(listaForeaLivreAtualizacoes);
			
			// Every ATUALIZACAO entry overwrites index, so the last one wins. The insertion point
			// is just after it, or the end of the list when it is last or when there is none.
			// Example: with [U, X, U, Y], where U is ATUALIZACAO, index becomes 3, and the moved
			// entries go between the second U and Y.
			int index = -1;
			for(Licenca att:atualizacoes){
				// Each entry in atualizacoes must resolve to a non-null product, or this call
				// throws a NullPointerException.
				if(att.getProdutoLicenca().equals(ProdutoLicenca.ATUALIZACAO)){
					if(atualizacoes.indexOf(att)==atualizacoes.size()-1){
						index = -1;
					}else{
						index = atualizacoes.indexOf(att)+1;
					}
				}
			}
			
			if(index==-1){
				atualizacoes.addAll(listaForeaLivreAtualizacoes);
			}else{
				// addAll at an index keeps the moved entries in the order they had in outras.
				atualizacoes.addAll(index, listaForeaLivreAtualizacoes);
			}
			
		}
		
	}

	public byte[] getInfo() {
		return info !=null? info.clone():null;
	}

	/**
	 * A null argument clears info but leaves the decoded fields as they were. A non-null argument
	 * decodes the cloned array, not the caller's.
	 */
	public void setInfo(byte[] info) {
		this.info = info !=null?info.clone():null;
		
		if(info!=null){
			carregarObjeto();
		}
	}

	public String getRazaSocial() {
		return razaSocial;
	}

	public void setRazaSocial(String razaSocial) {
		this.razaSocial = razaSocial;
	}

	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	public String getChaveInstalacao() {
		return chaveInstalacao;
	}

	public void setChaveInstalacao(String chaveInstalacao) {
		this.chaveInstalacao = chaveInstalacao;
	}

	public String getChaveAtivacao() {
		return chaveAtivacao;
	}

	public void setChaveAtivacao(String chaveAtivacao) {
		this.chaveAtivacao = chaveAtivacao;
	}

	public String getVersaoAtivacao() {
		return versaoAtivacao;
	}

	public void setVersaoAtivacao(String versaoAtivacao) {
		this.versaoAtivacao = versaoAtivacao;
	}

	public String getBuildAtivacao() {
		return buildAtivacao;
	}

	public void setBuildAtivacao(String buildAtivacao) {
		this.buildAtivacao = buildAtivacao;
	}

	public java.time.LocalDate getDataAtivacao() {
		return getLocalDate(dataAtivacao,dataAtivacaoJava);
	}

	/**
	 * The Joda copy is rebuilt from year, month and day only when the argument is non-null. The
	 * java.time field takes the argument as given, null included.
	 */
	public void setDataAtivacao(java.time.LocalDate dataAtivacao) {
		this.dataAtivacaoJava = dataAtivacao;
		
		if(dataAtivacao!=null){
			this.dataAtivacao =  new LocalDate(dataAtivacao.getYear(),dataAtivacao.getMonthValue(),dataAtivacao.getDayOfMonth());
			
		}
	}

	public String getVersaoAtual() {
		return versaoAtual;
	}

	public void setVersaoAtual(String versaoAtual) {
		this.versaoAtual = versaoAtual;
	}

	public String getBuildAtual() {
		return buildAtual;
	}

	public void setBuildAtual(String buildAtual) {
		this.buildAtual = buildAtual;
	}

	public java.time.LocalDate getDataAtualizacaoVersaoBuild() {
		return getLocalDate(dataAtualizacaoVersaoBuild,dataAtualizacaoVersaoBuildJava);
	}

	public void setDataAtualizacaoVersaoBuild(java.time.LocalDate dataAtualizacaoVersaoBuild) {
		this.dataAtualizacaoVersaoBuildJava = dataAtualizacaoVersaoBuild;
		
		if(dataAtualizacaoVersaoBuild!=null){
			this.dataAtualizacaoVersaoBuild = new LocalDate(dataAtualizacaoVersaoBuild.getYear(),dataAtualizacaoVersaoBuild.getMonthValue(),dataAtualizacaoVersaoBuild.getDayOfMonth());
		}
	}

	public List<Licenca> getIncrementosUsuario() {
		if(this.incrementosUsuario==null){
			incrementosUsuario = new ArrayList<>();
		}
		return incrementosUsuario;
	}
	
	/**
	 * Null arguments are ignored, and the list is created on first add.
	 */
	public void addIncrementoUsuario(Licenca incrementoUsuario) {
		if(incrementoUsuario!=null){
			getIncrementosUsuario().add(incrementoUsuario);
		}
	}
	
	/**
	 * Removes at most one entry: the first whose chaveAtivacao equals the argument's. Listed
	 * entries must have a non-null chaveAtivacao, because equals is called on them.
	 */
	public void removeIncrementoUsuario(Licenca incrementoUsuario) {
		for(Iterator i = getIncrementosUsuario().iterator();i.hasNext();){
			if(((Licenca)i.next()).getChaveAtivacao().equals(incrementoUsuario.getChaveAtivacao())){
				i.remove();
				return;
			}
		}
	}

	public void setIncrementosUsuario(List<Licenca> incrementosUsuario) {
		this.incrementosUsuario = incrementosUsuario;
	}

	public List<Licenca> getEnterprises() {
		if(this.enterprises==null){
			enterprises = new ArrayList<>();
		}
		return enterprises;
	}
	
	public void addEnterprise(Licenca enterprise) {
		if(enterprise!=null){
			getEnterprises().add(enterprise);
		}
	}
	
	public void removeEnterprise(Licenca enterprise) {
		for(Iterator i = getEnterprises().iterator();i.hasNext();){
			if(((Licenca)i.next()).getChaveAtivacao().equals(enterprise.getChaveAtivacao())){
				i.remove();
				return;
			}
		}
	}

	public List<Licenca> getIncrementosFilial() {
		if(this.incrementosFilial==null){
			incrementosFilial = new ArrayList<>();
		}
		return incrementosFilial;
	}
	
	public void addIncrementoFilial(Licenca incrementoFilial) {
		if(incrementoFilial!=null){
			getIncrementosFilial().add(incrementoFilial);
		}
	}
	
	public void removeIncrementoFilial(Licenca incrementoFilial) {
		for(Iterator i = getIncrementosFilial().iterator();i.hasNext();){
			if(((Licenca)i.next()).getChaveAtivacao().equals(incrementoFilial.getChaveAtivacao())){
				i.remove();
				return;
			}
		}
	}

	public void setIncrementosFilial(List<Licenca> incrementosFilial) {
		this.incrementosFilial = incrementosFilial;
	}

	public void setEnterprises(List<Licenca> enterprises) {
		this.enterprises = enterprises;
	}

	public List<Licenca> getAtualizacoes() {
		if(this.atualizacoes==null){
			atualizacoes = new ArrayList<>();
		}
		return atualizacoes;
	}
	
	

	public void setAtualizacoes(List<Licenca> atualizacoes) {
		this.atualizacoes = atualizacoes;
	}
	
	/**
	 * Appends at the end. acertarAtualizacoes's ordering after the last ATUALIZACAO entry applies
	 * only while info is being decoded.
	 */
	public void addAtualizacao(Licenca atualizacao){
		if(atualizacao!=null){
			getAtualizacoes().add(atualizacao);			
		}
	} 
	
	/**
	 * Matches on chaveAtivacao, not identity. Only the first match is removed, so duplicates with
	 * the same key need repeated calls.
	 */
	public void removeAtualizacao(Licenca atualizacao){
		for(Iterator i =   getAtualizacoes().iterator();i.hasNext();){
			Licenca l = (Licenca) i.next();
			if(l.getChaveAtivacao().equals(atualizacao.getChaveAtivacao())){
				i.remove();
				return ;
			}
		}
	}
	
	public List<Licenca> getOutras() {
		if(this.outras ==null){
			outras = new ArrayList<>();
		}
		return outras ;
	}

	public void setOutras(List<Licenca> outras) {
		this.outras = outras;
	}
	
	public void addOutras(Licenca outras){
		if(outras!=null){
			getOutras().add(outras);			
		}
	} 
	
	public void removeOutra(Licenca outra){
		for(Iterator i =   getOutras().iterator();i.hasNext();){
			Licenca l = (Licenca) i.next();
			if(l.getChaveAtivacao().equals(outra.getChaveAtivacao())){
				i.remove();
				return ;
			}
		}
	}

	public String getUsuarioAceitouContrato() {
		return usuarioAceitouContrato;
	}
	

	public void setUsuarioAceitouContrato(String usuarioAceitouContrato) {
		this.usuarioAceitouContrato = usuarioAceitouContrato;
	}

	public java.time.LocalDateTime getDataAceiteContrato() {
		return getLocalDateTime(dataAceiteContrato,dataAceiteContratoJava);
	}

	/**
	 * The Joda copy keeps only hour and minute. Seconds and nanoseconds survive only in the
	 * java.time field.
	 */
	public void setDataAceiteContrato(java.time.LocalDateTime dataAceiteContrato) {
		this.dataAceiteContratoJava = dataAceiteContrato;
		if(dataAceiteContrato!=null){
			this.dataAceiteContrato = new LocalDateTime(dataAceiteContrato.getYear(),dataAceiteContrato.getMonthValue(),dataAceiteContrato.getDayOfMonth(),
					dataAceiteContrato.getHour(),dataAceiteContrato.getMinute());
		}
	}
	
	public Integer getHash() {
		return hash;
	}

	public void setHash(Integer hash) {
		this.hash = hash;
	}

	public java.time.LocalDate getDataValidade() {
		return getLocalDate(dataValidade,dataValidadeJava);
	}

	public void setDataValidade(java.time.LocalDate dataValidade) {
		this.dataValidadeJava = dataValidade;
		
		if(dataValidade!=null){
			this.dataValidade =  new LocalDate(dataValidade.getYear(), dataValidade.getMonthValue(),dataValidade.getDayOfMonth());
		}
		
	}
	
	public java.time.LocalDateTime getDataBackup() {
		return getLocalDateTime(dataBackup,dataBackupJava);
	}

	/**
	 * As with the contract date, seconds are dropped from the Joda copy. Example: 10:15:42 is
	 * stored in Joda as 10:15:00, while getDataBackup still returns 10:15:42 from the java.time
	 * field.
	 */
	public void setDataBackup(java.time.LocalDateTime dataBackup) {
		this.dataBackupJava = dataBackup;
		
		if(dataBackup!=null){		
			this.dataBackup =  new LocalDateTime(dataBackup.getYear(), dataBackup.getMonthValue(),dataBackup.getDayOfMonth(),
					dataBackup.getHour(),dataBackup.getMinute());
		}
	}

	@Override
	public int hashCode() {
		// Adds four String hashes, and int overflow wraps silently. razaSocial, cnpj,
		// chaveInstalacao and chaveAtivacao must all be non-null, or this throws a
		// NullPointerException.
		return razaSocial.hashCode()+cnpj.hashCode()+chaveInstalacao.hashCode()+chaveAtivacao.hashCode();
	}
	
	
	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Builds a new list on every call. The order is this license, updates, upgrade products from
	 * outras, user increments, enterprises, branch increments, then the remaining products from
	 * outras. Entries in outras with no resolvable product appear nowhere.
	 */
	public List<Licenca> getLicencasInstaladas(){
		
		List<Licenca> lista = new ArrayList<>();
		lista.add(this);
		
		for(Licenca l:getAtualizacoes()){
			lista.add(l);
		}
		
		// outras is scanned twice so upgrades come before the rest. Together the two passes take
		// every entry with a resolved product exactly once.
		for(Licenca outra:getOutras()){
			if(outra.getProdutoLicenca()!=null && outra.getProdutoLicenca().isUpgrade()){
				lista.add(outra);
			}
			
		}
		
		for(Licenca l:getIncrementosUsuario()){
			lista.add(l);
		}
		
		for(Licenca l:getEnterprises()){
			lista.add(l);
		}
		
		for(Licenca l:getIncrementosFilial()){
			lista.add(l);
		}
		
		for(Licenca outra:getOutras()){
			if(outra.getProdutoLicenca()!=null && !outra.getProdutoLicenca().isUpgrade()){
				lista.add(outra);
			}
			
		}
		
		
		return lista;
	}
	
	/**
	 * The lookup runs once and is cached. A later change to chaveAtivacao does not refresh it, and
	 * a null result causes another lookup on the next call.
	 */
	public ProdutoLicenca getProdutoLicenca() {
		if(produtoLicenca==null){
			
			produtoLicenca = ProdutoLicencaRN.getInstance().getProduto(chaveAtivacao);
		}
		return produtoLicenca;
	}
	
	/**
	 * A START license with any PMANAGER entry in outras is reported as MANAGER, and plain START
	 * otherwise. Every other product reports the first Familia in its list. The product must be
	 * resolvable, and so must each scanned entry of outras.
	 */
	public Familia getFamilia() {
		
		
		if(getProdutoLicenca().equals(ProdutoLicenca.START)){
			
			boolean possuiPManager = false;
			for(Licenca outra:getOutras()){
				if(outra.getProdutoLicenca().equals(ProdutoLicenca.PMANAGER)){
					possuiPManager = true;
					break;
				}
			}
			if(possuiPManager){
				return Familia.MANAGER;
			}else{
				return Familia.START;
			}
		}else{
			// Assumes the product's family list is non-empty. An empty list throws
			// IndexOutOfBoundsException.
			return getProdutoLicenca().getFamilia().get(0);
		}
		
		
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
	

	public String getSituacao() {
		return situacao;
	}

	public void setSituacao(String situacao) {
		this.situacao = situacao;
	}

	public Boolean getLicencaOkWebService() {
		return licencaOkWebService;
	}

	public void setLicencaOkWebService(Boolean licencaOkWebService) {
		this.licencaOkWebService = licencaOkWebService;
	}
	
	public java.time.LocalDate getDataUltimaConsulta() {
		return dataUltimaConsulta;
	}

	public void setDataUltimaConsulta(java.time.LocalDate dataUltimaConsulta) {
		this.dataUltimaConsulta = dataUltimaConsulta;
	}
	
	public Integer getNumeroUsuariosPermitidos() {
		return numeroUsuariosPermitidos;
	}

	public void setNumeroUsuariosPermitidos(Integer numeroUsuariosPermitidos) {
		this.numeroUsuariosPermitidos = numeroUsuariosPermitidos;
	}

	public Integer getNumeroUsuariosMobile() {
		return numeroUsuariosMobile;
	}

	public void setNumeroUsuariosMobile(Integer numeroUsuariosMobile) {
		this.numeroUsuariosMobile = numeroUsuariosMobile;
	}
	
	public Integer getNumeroUsuariosComanda() {
		return numeroUsuariosComanda;
	}

	public void setNumeroUsuariosComanda(Integer numeroUsuariosComanda) {
		this.numeroUsuariosComanda = numeroUsuariosComanda;
	}
	
	public Integer getNumeroUsuariosMobilePdv() {
		return numeroUsuariosMobilePdv;
	}

	public void setNumeroUsuariosMobilePdv(Integer numeroUsuariosMobilePdv) {
		this.numeroUsuariosMobilePdv = numeroUsuariosMobilePdv;
	}

	public Map<java.time.LocalDate,List<LocacaoPDV>> getListaLocacaoPDV() {
		if(listaLocacaoPDV==null){
			listaLocacaoPDV = new HashMap<java.time.LocalDate,List<LocacaoPDV>>();
		}
		return listaLocacaoPDV;
	}

	public void setListaLocacaoPDV(Map<java.time.LocalDate,List<LocacaoPDV>> listaLocacaoPDV) {
		this.listaLocacaoPDV = listaLocacaoPDV;
	}
	
	public Map<java.time.LocalDate,Integer> getListaQuantidadeUsuarioTemporarios() {
		
		if(listaQuantidadeUsuarioTemporarios==null){
			listaQuantidadeUsuarioTemporarios = new HashMap<java.time.LocalDate,Integer>();
		}
		return listaQuantidadeUsuarioTemporarios;
	}

	public void setListaQuantidadeUsuarioTemporarios(Map<java.time.LocalDate,Integer> listaQuantidadeUsuarioTemporarios) {
		this.listaQuantidadeUsuarioTemporarios = listaQuantidadeUsuarioTemporarios;
	}

	public String getVariacaoCPF() {
		return variacaoCPF;
	}

	public void setVariacaoCPF(String variacaoCPF) {
		this.variacaoCPF = variacaoCPF;
	}
	

	public java.time.LocalDate getDataFimDegustacao() {
		return dataFimDegustacao;
	}

	public void setDataFimDegustacao(java.time.LocalDate dataFimDegustacao) {
		this.dataFimDegustacao = dataFimDegustacao;
	}	
	
	public java.time.LocalDate getDataInicioDemonstracao() {
		return dataInicioDemonstracao;
	}

	public void setDataInicioDemonstracao(java.time.LocalDate dataInicioDemonstracao) {
		this.dataInicioDemonstracao = dataInicioDemonstracao;
	}
	

	public java.time.LocalDate getDataFimDemonstracao() {
		return dataFimDemonstracao;
	}

	public void setDataFimDemonstracao(java.time.LocalDate dataFimDemonstracao) {
		this.dataFimDemonstracao = dataFimDemonstracao;
	}
	

	public String getIdentificadorLicenca() {
		return identificadorLicenca;
	}

	public void setIdentificadorLicenca(String identificadorLicenca) {
		this.identificadorLicenca = identificadorLicenca;
	}
	
	
	@Override
	public String toString(){
		
		// Returns the raw activation key, which may be null before any data is loaded.
		return this.getChaveAtivacao();
	}

	/**
	 * The java.time value wins whenever it is set. The Joda value is converted only when it is the
	 * sole one present, and both null gives null. This lets instances that carry only the Joda
	 * field still answer the java.time getters.
	 */
	private java.time.LocalDate getLocalDate(LocalDate dataJoda, java.time.LocalDate dataJava){
		
		if(dataJoda==null && dataJava!=null){
		
			return dataJava;
		
		}else if(dataJoda!=null && dataJava==null){
			
			return DataHoraFactory.of(dataJoda.getYear(), dataJoda.getMonthOfYear(),dataJoda.getDayOfMonth());
		}else{
		
			return dataJava;
		}
		
	}
	
	/**
	 * Same precedence as getLocalDate, but the conversion also carries seconds from the Joda
	 * value.
	 */
	private java.time.LocalDateTime getLocalDateTime(LocalDateTime dataJoda, java.time.LocalDateTime dataJava){
		
		if(dataJava!=null){
		
			return dataJava;
		
		}else if(dataJoda!=null){
			
			return DataHoraFactory.of(dataJoda.getYear(), dataJoda.getMonthOfYear(),dataJoda.getDayOfMonth(),dataJoda.getHourOfDay(),dataJoda.getMinuteOfHour(),dataJoda.getSecondOfMinute());
		}else{
			
			return null;
		}
		
	}
	

	

}
