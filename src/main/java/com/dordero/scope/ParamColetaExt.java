/*
 * Holds the settings of an extended collection as private fields with getters and setters, plus a
 * DadosExtendidos made at field initialisation and a DadosLimites made by the constructor, so
 * neither starts null. The habTeclas int is a bit set where 0x0001, 0x0002 and 0x0004 back the
 * Cancela, Proximo and Retorna flags, and setTeclasHabilitadas overwrites all three at once.
 * usaExt and usaLimites are separate booleans, false by default, that this class does not tie to
 * the contents of dadosExtendidos or limite.
 */
package com.dordero.scope;

public class ParamColetaExt {

	/**
	 * Creates the limit holder up front so getLimite returns an object, not null, until setLimite
	 * replaces it.
	 */
	public ParamColetaExt() {
		setLimite(new DadosLimites());
	}
	
		
		private int formatoDado;
		
		private int habTeclas;
		
		private String codBandeira;
		private String codRede;
		
		private String msgOp1;
		private String msgOp2;
		private String msgCl1;
		private String msgCl2;
		
		private boolean usaExt; 
		
		/**
		 * Created with the object, so getDadosExtendidos is non-null unless setDadosExtendidos is
		 * given null.
		 */
		private DadosExtendidos dadosExtendidos = new DadosExtendidos();
		
		private boolean usaLimites;
		
		private  DadosLimites limite;
		
		private int IdColetaExt;
		
	    private String reservado;

	    public DadosExtendidos getDadosExtendidos() {
	        return dadosExtendidos;
	    }

	    public void setDadosExtendidos(DadosExtendidos dadosExtendidos) {
	        this.dadosExtendidos = dadosExtendidos;
	    }
	    
		public int getFormatoDado() {
			return formatoDado;
		}


		public void setFormatoDado(int formatoDado) {
			this.formatoDado = formatoDado;
		}


		public int getTeclasHabilitadas() {
			return habTeclas;
		}

		public void setTeclasHabilitadas(int teclas) {
			this.habTeclas = teclas;
		}
		
		

	    /**
	     * Tests bit 0x0001 of habTeclas; for habTeclas 0x0005 this and isRetornaHabilitado return
	     * true while isProximoHabilitado returns false.
	     */
	    public boolean isCancelaHabilitado() {
	        return (habTeclas & 0x0001) != 0;
	    }


	    /**
	     * Sets or clears only bit 0x0001; clearing ANDs with 0xFFFE, so 0x0005 becomes 0x0004.
	     */
	    public void setCancelaHabilitado(boolean status) {
	        if (status) {
	        	habTeclas |= 0x0001;
	        } 
	        else {
	        	habTeclas &= 0xFFFE;
	        }
	    }
	    
	    
	    
	    public boolean isProximoHabilitado() {
	        return (habTeclas & 0x0002) != 0;
	    }


	    /**
	     * Same pattern on bit 0x0002, clearing through 0xFFFD.
	     */
	    public void setProximoHabilitado(boolean status) {
	        if (status) {
	        	habTeclas |= 0x0002;
	        } 
	        else {
	        	habTeclas &= 0xFFFD;
	        }
	    }
	    
	    
	    
	    public boolean isRetornaHabilitado() {
	        return (habTeclas & 0x0004) != 0;
	    }


	    /**
	     * Same pattern on bit 0x0004, clearing through 0xFFFB.
	     */
	    public void setRetornaHabilitado(boolean status) {
	        if (status) {
	        	habTeclas |= 0x0004;
	        } 
	        else {
	        	habTeclas &= 0xFFFB;
	        }
	    }

		public String getCodBandeira() {
			return codBandeira;
		}

		public void setCodBandeira(String codBandeira) {
			this.codBandeira = codBandeira;
		}

		public String getCodRede() {
			return codRede;
		}

		public void setCodRede(String codRede) {
			this.codRede = codRede;
		}

		public String getMsgOp1() {
			return msgOp1;
		}

		public void setMsgOp1(String msgOp1) {
			this.msgOp1 = msgOp1;
		}

		public String getMsgOp2() {
			return msgOp2;
		}

		public void setMsgOp2(String msgOp2) {
			this.msgOp2 = msgOp2;
		}

		public String getMsgCl1() {
			return msgCl1;
		}

		public void setMsgCl1(String msgCl1) {
			this.msgCl1 = msgCl1;
		}

		public String getMsgCl2() {
			return msgCl2;
		}

		public void setMsgCl2(String msgCl2) {
			this.msgCl2 = msgCl2;
		}
		
	    public void setColetaExtendida(boolean flag){
	    	usaExt = flag;
	    }
	    
	    /**
	     * Both branches yield the value of usaExt, so the result is false until
	     * setColetaExtendida(true) is called.
	     */
	    public boolean isColetaExtendida(){
	    	boolean retornar = false;
	    	
	    	if(usaExt){
	    		return usaExt;
	    	}
	    	return retornar;
	    }

		/**
		 * False by default and set independently of the limite object, which exists from
		 * construction.
		 */
		public boolean isUsaLimites() {
			return usaLimites;
		}

		public void setUsaLimites(boolean usaLimites) {
			this.usaLimites = usaLimites;
		}

		public String getReservado() {
			return reservado;
		}

		public void setReservado(String reservado) {
			this.reservado = reservado;
		}

		public int getIdColetaExt() {
			return IdColetaExt;
		}

		public void setIdColetaExt(int idColetaExt) {
			IdColetaExt = idColetaExt;
		}

		public DadosLimites getLimite() {
			return limite;
		}

		public void setLimite(DadosLimites limite) {
			this.limite = limite;
		}
		
		
	
}
