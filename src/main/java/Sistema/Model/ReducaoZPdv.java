/*
 * Holds the figures of one Z reduction read from a fiscal printer: counters, grand totals,
 * per-tax-type amounts, equipment data and a list of AcumuladodoresReducaoZ entries tagged by
 * tipo. That list is the shared state behind the computed values: tipo 0 entries are summed by
 * getValorTotalImpostoICMS, tipo 1 entries by getValorTotalImpostoISS, and every entry's base is
 * added into vendaBruta by calculaVendaBruta. toString renders all of this as CRLF-separated text
 * lines, reading the stored fields and walking the list again. Values come in through setters or
 * addListAcumuladores, and calculaVendaBruta must run after every amount it sums has been set.
 */
package Sistema.Model;

import Sistema.Componentes.ByteToImageIcon;
import Sistema.Tef.TefFactory;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * Suppresses the FindBugs/SpotBugs warning about String concatenation in loops, which toString
 * does with += inside its two list loops.
 */
@SuppressFBWarnings( "SBSC_USE_STRINGBUFFER_CONCATENATION" )
public class ReducaoZPdv {
  /**
   * Stays null until setId is called; nothing in this class assigns it.
   */
  private Long id;
  private LocalDate dataMovimento;
  /**
   * Once setDataHora has been called this is never null, because a null argument is replaced
   * there; before any call it is null.
   */
  private LocalDateTime dataHora;
  
  private int cooInicial;
  private int cooFinal;
  private int crz;
  private int cro;
  private String numeroSerie;
  private String modelo;
  private String marca;
  private int numeroEquipamento;
  private int contadorProprietarios;
  private String letraMFAdicional;
  private LocalDateTime dataHoraInstalacaoSB;
  private String versaoSB;

  private BigDecimal valorOperacoesNaoFiscais;
  private BigDecimal vendaBruta;
  private BigDecimal grandeTotalInicial;
  private BigDecimal grandeTotalFinal;

  private BigDecimal valorICMSIsento;
  private BigDecimal valorICMSSubTributaria;
  private BigDecimal valorICMSNaoTributado;
  private BigDecimal valorICMSCancelado;
  private BigDecimal valorICMSDesconto;
  private BigDecimal valorICMSAcrescimo;
  
  private BigDecimal valorISSQNIsento;
  private BigDecimal valorISSQNSubTributaria;
  private BigDecimal valorISSQNNaoTributado;
  private BigDecimal valorISSQNCancelado;
  private BigDecimal valorISSQNDesconto;
  private BigDecimal valorISSQNAcrescimo;
  
  private String indiceICMSIsentos;
  private String indiceICMSNaoTributados;
  private String indiceICMSSubstituicaoTributaria;
  private String indiceISSIsentos;
  private String indiceISSNaoTributados;
  private String indiceISSSubstituicaoTributaria;
  
  /**
   * Created empty here so that addListAcumuladores, the size methods and the tax totals work
   * without first calling the setter.
   */
  private List<AcumuladodoresReducaoZ> listAcumuladodoresReducaoZ = new ArrayList<>();
  /**
   * Read through getPercentualMemoriaLivre, which may overwrite this field in place when the
   * stored value reaches Util.CEM.
   */
  private BigDecimal percentualMemoriaLivre;
  private int reducoesRestantes;
  
  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public LocalDate getDataMovimento() {
    return dataMovimento;
  }

  public void setDataMovimento(LocalDate dataMovimento) {
    this.dataMovimento = dataMovimento;
  }

  public void setCooInicial(int cooInicial) {
    this.cooInicial = cooInicial;
  }

  public void setCooFinal(int cooFinal) {
    this.cooFinal = cooFinal;
  }

  public BigDecimal getGrandeTotalInicial() {
    return grandeTotalInicial;
  }

  public void setGrandeTotalInicial(BigDecimal grandeTotalInicial) {
    this.grandeTotalInicial = grandeTotalInicial;
  }

  public BigDecimal getGrandeTotalFinal() {
    return grandeTotalFinal;
  }

  public void setGrandeTotalFinal(BigDecimal grandeTotalFinal) {
    this.grandeTotalFinal = grandeTotalFinal;
  }

  public BigDecimal getValorICMSCancelado() {
    return valorICMSCancelado;
  }

  public void setValorICMSCancelado(BigDecimal valorICMSCancelado) {
    this.valorICMSCancelado = valorICMSCancelado;
  }

  public BigDecimal getValorICMSDesconto() {
    return valorICMSDesconto;
  }

  public void setValorICMSDesconto(BigDecimal valorICMSDesconto) {
    this.valorICMSDesconto = valorICMSDesconto;
  }

  public BigDecimal getValorICMSAcrescimo() {
    return valorICMSAcrescimo;
  }

  public void setValorICMSAcrescimo(BigDecimal valorICMSAcrescimo) {
    this.valorICMSAcrescimo = valorICMSAcrescimo;
  }

  public BigDecimal getValorICMSNaoTributado() {
    return valorICMSNaoTributado;
  }

  public void setValorICMSNaoTributado(BigDecimal valorICMSNaoTributado) {
    this.valorICMSNaoTributado = valorICMSNaoTributado;
  }

  public BigDecimal getValorICMSIsento() {
    return valorICMSIsento;
  }

  public void setValorICMSIsento(BigDecimal valorICMSIsento) {
    this.valorICMSIsento = valorICMSIsento;
  }

  public BigDecimal getValorICMSSubTributaria() {
    return valorICMSSubTributaria;
  }

  public void setValorICMSSubTributaria(BigDecimal valorICMSSubTributaria) {
    this.valorICMSSubTributaria = valorICMSSubTributaria;
  }

  public BigDecimal getValorISSQNCancelado() {
    return valorISSQNCancelado;
  }

  public void setValorISSQNCancelado(BigDecimal valorISSQNCancelado) {
    this.valorISSQNCancelado = valorISSQNCancelado;
  }

  public BigDecimal getValorISSQNDesconto() {
    return valorISSQNDesconto;
  }

  public void setValorISSQNDesconto(BigDecimal valorISSQNDesconto) {
    this.valorISSQNDesconto = valorISSQNDesconto;
  }

  public BigDecimal getValorISSQNAcrescimo() {
    return valorISSQNAcrescimo;
  }

  public void setValorISSQNAcrescimo(BigDecimal valorISSQNAcrescimo) {
    this.valorISSQNAcrescimo = valorISSQNAcrescimo;
  }

  public BigDecimal getValorISSQNNaoTributado() {
    return valorISSQNNaoTributado;
  }

  public void setValorISSQNNaoTributado(BigDecimal valorISSQNNaoTributado) {
    this.valorISSQNNaoTributado = valorISSQNNaoTributado;
  }

  public BigDecimal getValorISSQNIsento() {
    return valorISSQNIsento;
  }

  public void setValorISSQNIsento(BigDecimal valorISSQNIsento) {
    this.valorISSQNIsento = valorISSQNIsento;
  }

  public BigDecimal getValorISSQNSubTributaria() {
    return valorISSQNSubTributaria;
  }

  public void setValorISSQNSubTributaria(BigDecimal valorISSQNSubTributaria) {
    this.valorISSQNSubTributaria = valorISSQNSubTributaria;
  }

  /**
   * Walks the whole list and adds the imposto of each entry whose tipo is 0; entries of any other
   * tipo are skipped, and an empty list gives BigDecimal.ZERO. Example: entries (tipo 0, imposto
   * 1.80), (tipo 1, 0.50), (tipo 0, 2.20) give 4.00.
   */
  public BigDecimal getValorTotalImpostoICMS(){
    BigDecimal total = BigDecimal.ZERO;
    for (int i = 0; i < getListAcumuladodoresReducaoZ().size(); i++) {
      if( getListAcumuladodoresReducaoZ().get(i).getTipo() == 0 ){
        total = total.add(getListAcumuladodoresReducaoZ().get(i).getImposto());
      }
    }
    return total;
  }

  /**
   * Same walk as getValorTotalImpostoICMS but keeps only tipo 1 entries; with the example list (0,
   * 1.80), (1, 0.50), (0, 2.20) the result is 0.50.
   */
  public BigDecimal getValorTotalImpostoISS(){
    BigDecimal total = BigDecimal.ZERO;
    for (int i = 0; i < getListAcumuladodoresReducaoZ().size(); i++) {
      if( getListAcumuladodoresReducaoZ().get(i).getTipo() == 1 ){
        total = total.add(getListAcumuladodoresReducaoZ().get(i).getImposto());
      }
    }
    return total;
  }

  /**
   * Appends to the live list returned by the getter, so the new entry is seen at once by the tax
   * totals, calculaVendaBruta and toString; the imposto value is passed to the
   * AcumuladodoresReducaoZ constructor as a String.
   */
  public void addListAcumuladores(int tipo, BigDecimal aliquota,BigDecimal baseCalculo, String imposto){
    getListAcumuladodoresReducaoZ().add(new AcumuladodoresReducaoZ(tipo, aliquota, baseCalculo,imposto));
  }
  
  /**
   * Gives the same count as getCountListAcumuladores.
   */
  public int sizeListAcumuladores(){
    return getListAcumuladodoresReducaoZ().size();
  }

  /**
   * Index is not checked here; an index outside the list makes List.get throw
   * IndexOutOfBoundsException.
   */
  public AcumuladodoresReducaoZ getListAcumuladores(int index){
    return getListAcumuladodoresReducaoZ().get(index);
  }

  @Override
  public String toString() {

    // Builds the report one line at a time, each line ending in "\r\n"; label text and number
    // patterns come from TefFactory.decodeXorString and ByteToImageIcon.decodeString calls.
    String imprecao = "\r\n";
    // The first line is the current time from DataHoraFactory, not the stored dataHora field.
    imprecao = Util.formataDataHora(DataHoraFactory.getDataHora(), ByteToImageIcon.decodeString(""));
    imprecao += "\r\n";

    imprecao += TefFactory.decodeXorString("");
    // Second line carries the stored movement date.
    imprecao += Util.formataDataHora(this.getDataMovimento(), ByteToImageIcon.decodeString(""));
    imprecao += "\r\n";

    imprecao += TefFactory.decodeXorString("");
    imprecao += ByteToImageIcon.decodeString("");
    imprecao += this.getCrz();
    imprecao += "\r\n";

    imprecao += TefFactory.decodeXorString("");
    imprecao += this.getCooInicial();
    imprecao += "\r\n";
    
    imprecao += ByteToImageIcon.decodeString("");
    imprecao += this.getCooFinal();
    imprecao += "\r\n";

    imprecao += TefFactory.decodeXorString("");
    imprecao += this.getCro();
    imprecao += "\r\n";

    imprecao += ByteToImageIcon.decodeString("");
    imprecao += "\r\n";


    // Money values from here on go through Util.formataNumero with 2 as its last argument.
    imprecao += TefFactory.decodeXorString("");
    imprecao += Util.formataNumero( this.getGrandeTotalInicial(), ByteToImageIcon.decodeString(""), 2);
    imprecao += "\r\n";

    imprecao += TefFactory.decodeXorString("");
    imprecao += Util.formataNumero( this.getGrandeTotalFinal(), ByteToImageIcon.decodeString(""), 2);
    imprecao += "\r\n";
   
    imprecao += TefFactory.decodeXorString("");
    // Prints whatever vendaBruta currently holds, so it reflects calculaVendaBruta only if that
    // method or setVendaBruta ran before toString.
    imprecao += Util.formataNumero( this.getVendaBruta(), ByteToImageIcon.decodeString(""), 2);
    imprecao += "\r\n";
    
    imprecao += TefFactory.decodeXorString("");
    imprecao += Util.formataNumero( this.getValorICMSCancelado(), ByteToImageIcon.decodeString(""), 2);
    imprecao += "\r\n";

    imprecao += TefFactory.decodeXorString("");
    imprecao += Util.formataNumero( this.getValorICMSDesconto(), ByteToImageIcon.decodeString(""), 2);
    imprecao += "\r\n";
    
    imprecao += TefFactory.decodeXorString("");
    imprecao += Util.formataNumero( this.getValorISSQNCancelado(), ByteToImageIcon.decodeString(""), 2);
    imprecao += "\r\n";

    imprecao += TefFactory.decodeXorString("");
    imprecao += Util.formataNumero( this.getValorISSQNDesconto(), ByteToImageIcon.decodeString(""), 2);
    imprecao += "\r\n";


    imprecao += TefFactory.decodeXorString("");
    
    imprecao += ByteToImageIcon.decodeString("");
    imprecao += Util.formataNumero(this.getValorICMSAcrescimo(),TefFactory.decodeXorString(""),2);
    imprecao += "\r\n";
    
    imprecao += ByteToImageIcon.decodeString("");
    imprecao += Util.formataNumero(this.getValorISSQNAcrescimo(),TefFactory.decodeXorString(""),2);
    imprecao += "\r\n";
    
    imprecao += ByteToImageIcon.decodeString("");
    
    // One report line per tipo 0 entry, holding its rate, its base and its tax separated by label
    // text, in list order.
    for (int i = 0; i < getListAcumuladodoresReducaoZ().size(); i++) {
      if( getListAcumuladodoresReducaoZ().get(i).getTipo() == 0 ){
        imprecao += Util.formataNumero(getListAcumuladodoresReducaoZ().get(i).getAliquota(),TefFactory.decodeXorString(""),2);
        imprecao += ByteToImageIcon.decodeString("");
        imprecao += Util.formataNumero(getListAcumuladodoresReducaoZ().get(i).getBasecalculo(),TefFactory.decodeXorString(""),2);
        imprecao += ByteToImageIcon.decodeString("");
        imprecao += Util.formataNumero(getListAcumuladodoresReducaoZ().get(i).getImposto(),TefFactory.decodeXorString(""),2);
        imprecao += "\r\n";
      }
    }
    
    imprecao += ByteToImageIcon.decodeString("");      
    imprecao += TefFactory.decodeXorString("");
    // getValorTotalImpostoICMS walks the list again, so this total matches the sum of the tax
    // column printed just above.
    imprecao += Util.formataNumero( this.getValorTotalImpostoICMS(), ByteToImageIcon.decodeString(""), 2);
    imprecao += "\r\n";
    
    imprecao += "\r\n";
    
    imprecao += TefFactory.decodeXorString("");
    imprecao += Util.formataNumero( this.getValorICMSSubTributaria(), ByteToImageIcon.decodeString(""), 2);
    imprecao += "\r\n";
    
    imprecao += TefFactory.decodeXorString("");
    imprecao += Util.formataNumero( this.getValorICMSIsento(), ByteToImageIcon.decodeString(""), 2);
    imprecao += "\r\n";
    
    imprecao += TefFactory.decodeXorString("");
    imprecao += Util.formataNumero( this.getValorICMSNaoTributado(), ByteToImageIcon.decodeString(""), 2);
    imprecao += "\r\n";
    
    imprecao += "\r\n";
    
    imprecao += TefFactory.decodeXorString("");
    
    // Same layout for tipo 1 entries; entries whose tipo is neither 0 nor 1 appear in neither
    // section.
    for (int i = 0; i < getListAcumuladodoresReducaoZ().size(); i++) {
      if( getListAcumuladodoresReducaoZ().get(i).getTipo() == 1 ){
        imprecao += Util.formataNumero(getListAcumuladodoresReducaoZ().get(i).getAliquota(),ByteToImageIcon.decodeString(""),2);
        imprecao += TefFactory.decodeXorString("");
        imprecao += Util.formataNumero(getListAcumuladodoresReducaoZ().get(i).getBasecalculo(),ByteToImageIcon.decodeString(""),2);
        imprecao += TefFactory.decodeXorString("");
        imprecao += Util.formataNumero(getListAcumuladodoresReducaoZ().get(i).getImposto(),ByteToImageIcon.decodeString(""),2);
        imprecao += "\r\n";
      }
    }
    
    imprecao += TefFactory.decodeXorString("");
    
    imprecao += ByteToImageIcon.decodeString("");
    // Total of the tipo 1 tax column above, taken from getValorTotalImpostoISS.
    imprecao += Util.formataNumero( this.getValorTotalImpostoISS(), TefFactory.decodeXorString(""), 2);
    imprecao += "\r\n";
    
    imprecao += ByteToImageIcon.decodeString("");
    imprecao += Util.formataNumero(this.getValorISSQNSubTributaria(),TefFactory.decodeXorString(""),2);
    imprecao += "\r\n";
    
    imprecao += ByteToImageIcon.decodeString("");
    imprecao += Util.formataNumero(this.getValorISSQNIsento(),TefFactory.decodeXorString(""),2);
    imprecao += "\r\n";
    
    imprecao += ByteToImageIcon.decodeString("");
    imprecao += Util.formataNumero(this.getValorISSQNNaoTributado(),TefFactory.decodeXorString(""),2);
    imprecao += "\r\n";

    // The report ends with an empty line after the last ISSQN figure.
    imprecao += "\r\n";

    return imprecao;
  }

  public int getCro() {
    return cro;
  }

  public void setCro(int cro) {
    this.cro = cro;
  }

  public int getCooInicial() {
    return cooInicial;
  }

  public int getCooFinal() {
    return cooFinal;
  }

  /**
   * Same value as sizeListAcumuladores.
   */
  public int getCountListAcumuladores(){
    return getListAcumuladodoresReducaoZ().size();
  }

  public int getCrz() {
    return crz;
  }

  public void setCrz(int crz) {
    this.crz = crz;
  }

  public String getNumeroSerie() {
    return numeroSerie;
  }

  public void setNumeroSerie(String numeroSerie) {
    this.numeroSerie = numeroSerie;
  }

  public int getNumeroEquipamento() {
    return numeroEquipamento;
  }

  public void setNumeroEquipamento(int numeroEquipamento) {
    this.numeroEquipamento = numeroEquipamento;
  }

  /**
   * Returns the stored list itself, so a caller adding or removing through it changes what every
   * list-based method of this class sees.
   */
  public List<AcumuladodoresReducaoZ> getListAcumuladodoresReducaoZ() {
    return listAcumuladodoresReducaoZ;
  }

  /**
   * Replaces the list reference; passing null makes every list-based method here, including
   * toString, throw NullPointerException.
   */
  public void setListAcumuladodoresReducaoZ(
      List<AcumuladodoresReducaoZ> listAcumuladodoresReducaoZ) {
    this.listAcumuladodoresReducaoZ = listAcumuladodoresReducaoZ;
  }

  public BigDecimal getVendaBruta() {
    return vendaBruta;
  }

  public void setVendaBruta(BigDecimal vendaBruta) {
    this.vendaBruta = vendaBruta;
  }

  public LocalDateTime getDataHora() {
    return dataHora;
  }

  /**
   * Substituting the clock time means a record never keeps a null timestamp once this setter has
   * run.
   */
  public void setDataHora(LocalDateTime dataHora) {
    // sem data/hora informada, usa a data/hora atual
    if( dataHora == null ){
       dataHora = DataHoraFactory.getDataHora();
    }
    this.dataHora = dataHora;
  }

  public int getContadorProprietarios() {
    return contadorProprietarios;
  }

  public void setContadorProprietarios(int contadorProprietarios) {
    this.contadorProprietarios = contadorProprietarios;
  }

  public BigDecimal getValorOperacoesNaoFiscais() {
    return valorOperacoesNaoFiscais;
  }

  public void setValorOperacoesNaoFiscais(BigDecimal valorOperacoesNaoFiscais) {
    this.valorOperacoesNaoFiscais = valorOperacoesNaoFiscais;
  }

  public String getIndiceICMSIsentos() {
    return indiceICMSIsentos;
  }

  public void setIndiceICMSIsentos(String indiceICMSIsentos) {
    this.indiceICMSIsentos = indiceICMSIsentos;
  }

  public String getIndiceICMSNaoTributados() {
    return indiceICMSNaoTributados;
  }

  public void setIndiceICMSNaoTributados(String indiceICMSNaoTributados) {
    this.indiceICMSNaoTributados = indiceICMSNaoTributados;
  }

  public String getIndiceICMSSubstituicaoTributaria() {
    return indiceICMSSubstituicaoTributaria;
  }

  public void setIndiceICMSSubstituicaoTributaria(
      String indiceICMSSubstituicaoTributaria) {
    this.indiceICMSSubstituicaoTributaria = indiceICMSSubstituicaoTributaria;
  }

  public String getIndiceISSIsentos() {
    return indiceISSIsentos;
  }

  public void setIndiceISSIsentos(String indiceISSIsentos) {
    this.indiceISSIsentos = indiceISSIsentos;
  }

  public String getIndiceISSNaoTributados() {
    return indiceISSNaoTributados;
  }

  public void setIndiceISSNaoTributados(String indiceISSNaoTributados) {
    this.indiceISSNaoTributados = indiceISSNaoTributados;
  }

  public String getIndiceISSSubstituicaoTributaria() {
    return indiceISSSubstituicaoTributaria;
  }

  public void setIndiceISSSubstituicaoTributaria(
      String indiceISSSubstituicaoTributaria) {
    this.indiceISSSubstituicaoTributaria = indiceISSSubstituicaoTributaria;
  }

  public String getModelo() {
    return modelo;
  }

  public void setModelo(String modelo) {
    this.modelo = modelo;
  }

  public String getMarca() {
    return marca;
  }

  public void setMarca(String marca) {
    this.marca = marca;
  }

  public String getLetraMFAdicional() {
    return letraMFAdicional;
  }

  public void setLetraMFAdicional(String letraMFAdicional) {
    this.letraMFAdicional = letraMFAdicional;
  }

  public LocalDateTime getDataHoraInstalacaoSB() {
    return dataHoraInstalacaoSB;
  }

  public void setDataHoraInstalacaoSB(LocalDateTime dataHoraInstalacaoSB) {
    this.dataHoraInstalacaoSB = dataHoraInstalacaoSB;
  }

  public String getVersaoSB() {
    return versaoSB;
  }

  public void setVersaoSB(String versaoSB) {
    this.versaoSB = versaoSB;
  }

  /**
   * Sets vendaBruta to the sum of the five ICMS amounts (isento, substituição, não tributado,
   * cancelado, desconto) and the matching five ISSQN amounts, then adds the base of every list
   * entry whatever its tipo. Acréscimo amounts are not included. All ten fields must be set first,
   * because a null one makes BigDecimal.add throw NullPointerException. Example: fields summing to
   * 10.00 and entries with bases 100.00 and 20.00 give 130.00.
   */
  public void calculaVendaBruta() {
    this.vendaBruta = valorICMSIsento.add(valorICMSSubTributaria)
        .add(valorICMSNaoTributado)
        .add(valorICMSCancelado)
        .add(valorICMSDesconto)
        .add(valorISSQNIsento)
        .add(valorISSQNSubTributaria)
        .add(valorISSQNNaoTributado)
        .add(valorISSQNCancelado)
        .add(valorISSQNDesconto);
    // Runs over every entry, so a tipo 0 and a tipo 1 entry both contribute their base.
    for (int i = 0; i < getListAcumuladodoresReducaoZ().size(); i++) {
      this.vendaBruta = this.vendaBruta.add(getListAcumuladodoresReducaoZ().get(i).getBasecalculo());
    }
  }

  /**
   * This getter has a side effect: a stored value compared as equal to or above Util.CEM is
   * replaced in the field itself, so later reads return the replacement. A null value is returned
   * as null without the check.
   */
  public BigDecimal getPercentualMemoriaLivre(){
    // percentual de 100 ou mais é substituído por um valor fixo
    if( percentualMemoriaLivre != null && percentualMemoriaLivre.compareTo(Util.CEM)>=0){
      percentualMemoriaLivre = new BigDecimal(ByteToImageIcon.decodeString(""));
    }
    return this.percentualMemoriaLivre;
  }
  
  public void setPercentualMemoriaLivre(BigDecimal percMem){
     this.percentualMemoriaLivre = percMem;
  }
  
  public int getReducoesRestantes() {
    return reducoesRestantes;
  }

  /**
   * Stored as given; this class does not check the value against zero or any limit.
   */
  public void setReducoesRestantes(int restantes ) {
    this.reducoesRestantes = restantes;
  }

    /**
     * Returns its argument unchanged, null included.
     */
    public static String iIiiIiIIIII(String s) {
        return s;
    }
}
