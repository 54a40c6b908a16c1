package Sistema.ImpressorasFiscais;

import Sistema.JNA.DllG2_DataRegis;
import Sistema.Model.CupomVinculado;
import Sistema.Model.DetalheItem;
import Sistema.RN.IdentificaDadosEntrega;
import Sistema.RN.Operacao.MensagemCupomNaoFiscal;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.TrataSaldoEmCaixa;
import Sistema.Util.INIFile;
import br.telnerio.commons.core.util.Util;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.math.BigDecimal;
import java.time.LocalDate;

@SuppressFBWarnings(value = {"DM_DEFAULT_ENCODING"})
public class ImpressoraFiscalDataregis extends ImpressoraFiscal {
    private DllG2_DataRegis DLLG2;
    private int handle;


    @Override
    public boolean imprimeCheque(final BigDecimal valor,final LocalDate data,final String secao,final String cidade,final String favorecido,final String moeda) {
    DLLG2.DLLG2_LimpaParams(handle);    
    DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""),IdentificaDadosEntrega.decodeXorString(""),7);    
    DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""), IdentificaDadosEntrega.decodeXorString(""),7);    
    trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodeString("")));
    INIFile INIFILE;
    INIFILE= new INIFile(IdentificaDadosEntrega.decodeXorString(""));    
    String texto;
    texto= Util.formataNumero(valor, TrataSaldoEmCaixa.decodeString(""), 2);
    String dataImp;
    dataImp= Util.formataDataHora(data, "");
    DLLG2.DLLG2_LimpaParams(handle);    
    DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""),favorecido, 7);    
    DLLG2.DLLG2_AdicionaParam(handle, "", dataImp, 2);   
    DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""),cidade,7);    
    // cada posição lida da seção do INI usa o valor padrão quando vier vazia
    String S2;    
    S2=INIFILE.getStringProperty(secao, IdentificaDadosEntrega.decodeXorString(""));
    String cmd2;
     if (!S2.isEmpty() ) {
    	 cmd2=S2;
         }
     else
    	     cmd2=TrataSaldoEmCaixa.decodeString("");
    DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""),cmd2,4);
    S2=INIFILE.getStringProperty(secao, TrataSaldoEmCaixa.decodeString(""));
     if (!S2.isEmpty() ) {
    	 cmd2=S2; 
         }
     else
    	     cmd2=IdentificaDadosEntrega.decodeXorString("");
    DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""),cmd2,4);
    S2=INIFILE.getStringProperty(secao, IdentificaDadosEntrega.decodeXorString(""));
     if (!S2.isEmpty() ) {
    	 cmd2=S2;
         }
     else
    	     cmd2=TrataSaldoEmCaixa.decodeString("");    
    DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""),cmd2,4);
    S2=INIFILE.getStringProperty(secao, TrataSaldoEmCaixa.decodeString(""));

     if (!S2.isEmpty() ) {
    	 cmd2=S2; 
         }
     else
    	     cmd2=IdentificaDadosEntrega.decodeXorString("");
    DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""),cmd2,4);
    S2=INIFILE.getStringProperty(secao, IdentificaDadosEntrega.decodeXorString(""));

     if (!S2.isEmpty() ) {
    	 cmd2=S2;
         }
    else
    	     cmd2=TrataSaldoEmCaixa.decodeString("");
    DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""),cmd2,4);
    S2=INIFILE.getStringProperty(secao, TrataSaldoEmCaixa.decodeString(""));

     if (!S2.isEmpty() ) {
    	 cmd2=S2;
         }
     else
    	     cmd2="";
    DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""),cmd2,4);
    S2=INIFILE.getStringProperty(secao, TrataSaldoEmCaixa.decodeString(""));

     if (!S2.isEmpty() ) {
     cmd2=S2;
         }
     else
     	cmd2=IdentificaDadosEntrega.decodeXorString("");
    DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""),cmd2,4);
    S2=INIFILE.getStringProperty(secao, IdentificaDadosEntrega.decodeXorString(""));

     if (!S2.isEmpty() ) {
     cmd2=S2;
         }
    else cmd2=TrataSaldoEmCaixa.decodeString("");
    DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""),cmd2,4);
    S2=INIFILE.getStringProperty(secao, TrataSaldoEmCaixa.decodeString(""));

     if (!S2.isEmpty() ) {
     cmd2=S2;
         }
     else
     	cmd2=IdentificaDadosEntrega.decodeXorString("");
    DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""),cmd2,4);
    S2=INIFILE.getStringProperty(secao, IdentificaDadosEntrega.decodeXorString(""));
    if (!S2.isEmpty() ) {
     cmd2=S2;
         }    
  else cmd2=TrataSaldoEmCaixa.decodeString("");
    DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""),cmd2,4);
    S2=INIFILE.getStringProperty(secao, TrataSaldoEmCaixa.decodeString(""));
     if (!S2.isEmpty() ) {
     cmd2=S2;
         }
     else
     	cmd2=IdentificaDadosEntrega.decodeXorString("");
    DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""),cmd2,4);
    S2=INIFILE.getStringProperty(secao, IdentificaDadosEntrega.decodeXorString(""));
     if (!S2.isEmpty() ) {
     cmd2=S2;
         }
    else cmd2=TrataSaldoEmCaixa.decodeString("");
    DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""),cmd2,4);
    S2=INIFILE.getStringProperty(secao, TrataSaldoEmCaixa.decodeString(""));

     if (!S2.isEmpty() ) {
     cmd2=S2;
         }
     else
     	cmd2=IdentificaDadosEntrega.decodeXorString("");
    DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""),cmd2,4);
    S2=INIFILE.getStringProperty(secao, IdentificaDadosEntrega.decodeXorString(""));    
    if (!S2.isEmpty() ) {
    cmd2=S2;
        }
   else cmd2=TrataSaldoEmCaixa.decodeString("");    
   DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""),cmd2,4);
   S2=INIFILE.getStringProperty(secao, TrataSaldoEmCaixa.decodeString(""));

    if (!S2.isEmpty() ) {
    cmd2=S2;
        }
    else
    	cmd2=IdentificaDadosEntrega.decodeXorString("");
   DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""),cmd2,4);
   S2=INIFILE.getStringProperty(secao, IdentificaDadosEntrega.decodeXorString(""));

    if (!S2.isEmpty() ) {
    cmd2=S2;
        }
     else cmd2=TrataSaldoEmCaixa.decodeString("");
   DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""),cmd2,4);
    S2=INIFILE.getStringProperty(secao, TrataSaldoEmCaixa.decodeString(""));
     if (!S2.isEmpty() ) {
     cmd2=S2;
         }
    else
    	cmd2=IdentificaDadosEntrega.decodeXorString("");
    DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""), cmd2,4);
    DLLG2.DLLG2_AdicionaParam(handle, "", texto, 6);    
	 if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodeXorString("")))) {    		 
		return true ;
	 }
	 else {
		return false;}  
}
    @Override
	public String iniciaLeituraCMC7(){
	    DLLG2.DLLG2_LimpaParams(handle);    
	    DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""),IdentificaDadosEntrega.decodeXorString(""),7);    
	    if(trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodeString(""))))    
	    		return buscaRetorno(handle,IdentificaDadosEntrega.decodeXorString(""));
	    else
	    	return "";
}
@Override
	public void expulsaCheque(){
	    DLLG2.DLLG2_LimpaParams(handle);
	    trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodeString("")));
	}

@Override
public boolean permiteVariosItensNaoFiscais() {
	return true;
}
    @Override
   	public boolean fechaCupomNaoFiscal(final OperacaoContexto contexto){
   		DLLG2.DLLG2_LimpaParams(handle);    	
   DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""),getPdvControl().getUsuario().getCodigo(),7);    
   	DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""),getMensagemCupom(new MensagemCupomNaoFiscal().getMensagem()),7);    
    return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodeXorString("")));
  }
    @Override
    public boolean subtotalizaCupomNaoFiscal(final OperacaoContexto contexto){
    	BigDecimal x;
    	x=contexto.getTotalizadores().getValorAcrescimosDescontosSubtotal();
    	if (x.compareTo(BigDecimal.ZERO)==0)  return true;
    DLLG2.DLLG2_LimpaParams(handle);    
    DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""),"",0);
    DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""),decimalFormat[2].format(x),6);    
   	return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodeString("")));    
  }
    @Override
	public boolean registraItemNaoFiscal(final String aliquota,final BigDecimal valor,final String descricao){
    DLLG2.DLLG2_LimpaParams(handle);
   DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""),descricao,9);
    DLLG2.DLLG2_AdicionaParam(handle, "", decimalFormat[2].format(valor), 6);
    return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodeString("")));
}
    @Override
    public boolean cancelaItem(final DetalheItem item) {
    	DLLG2.DLLG2_LimpaParams(handle);
        // Informando parâmetros
       DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""), Integer.toString(item.getItem().getItemEcf()), 4);
	    // Executando comando
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodeString("")))) {
            atualizaTotalizadoresCupomFiscal();
            return true;
        } else {
            return false;
        }
    }
    @Override
    public int getTipoDocumentoAberto() {
        int tipo = 0;
   	DLLG2.DLLG2_LimpaParams(handle);
	        // Informando parâmetros
   DLLG2.DLLG2_AdicionaParam(handle,IdentificaDadosEntrega.decodeXorString(""),TrataSaldoEmCaixa.decodeString(""),7);
	        // Executando comando
	        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodeXorString("")))) {
	            tipo = Util.string2int(buscaRetorno(handle, TrataSaldoEmCaixa.decodeString("")));
	            // converte o estado informado pela impressora no tipo de documento aberto
	            switch (tipo) {
	                case 3:
	                    tipo = 1;
	                    break;
	                case 4:
	                case 5:
	                case 6:
	                case 14:
	                    tipo = 2;
	                    break;
	                case 12:
	                case 13:
	                    tipo = 3;
	     			break;
	                case 15:
	                    tipo = 4;
	                    break;
	                default:
	                    break;
	            }
	        }
	        return tipo;
	    }
	@Override
    public boolean cancelaCupomNaoFiscalAberto() {
        DLLG2.DLLG2_LimpaParams(handle);
	        // Informando parâmetros
 DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""),getPdvControl().getUsuario().getCodigo(),7);
	        // Executando comando
	        return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle,TrataSaldoEmCaixa.decodeString("")));
	    }
   
	
	@Override
    public boolean abreDia() {
       return imprimeLeituraX();
    }


	@Override
    public boolean autenticar(String autenticacao) {
        DLLG2.DLLG2_LimpaParams(handle);
	        // Informando parâmetros
        DLLG2.DLLG2_AdicionaParam(handle,IdentificaDadosEntrega.decodeXorString(""),getPdvControl().getUsuario().getCodigo(),7);
        DLLG2.DLLG2_AdicionaParam(handle,TrataSaldoEmCaixa.decodeString(""),autenticacao,7);
	        // Executando comando
	        return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodeXorString("")));
	    }
	@Override
    public boolean cancelaCupomVinculadoFechado(final CupomVinculado cupom){
         DLLG2.DLLG2_LimpaParams(handle);
	        // Informando parâmetros
	        DLLG2.DLLG2_AdicionaParam(handle,"", Integer.toString(cupom.getCoo()),10);
	        // Executando comando
	        boolean status = false;
	         if(trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodeString("")))){
	        status = trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodeXorString("")));
	        }
	        return status;
	    }
	@Override
    public boolean beep(boolean ligado) {
        return true;
     }
    @Override
    public boolean abreGaveta() {
        return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodeString("")));
    }

}
