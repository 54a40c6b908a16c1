/*
 * Wraps fields inherited from StParamColeta in getter and setter pairs, mostly plain passthroughs.
 * HabTeclas is read and written both as a whole int and as three single-bit flags, so
 * setTeclasHabilitadas replaces every flag at once while the per-flag setters change one bit and
 * keep the others.
 */
package com.dordero.scope;

public class ParamColeta  extends StParamColeta {

	public int getBandeira() {
		return Bandeira;
	}

	public void setBandeira(int bandeira) {
		Bandeira = bandeira;
	}

	public int getFormatoDado() {
		return FormatoDado;
	}

	public void setFormatoDado(int formatoDado) {
		FormatoDado = formatoDado;
	}

	/**
	 * Returns the whole HabTeclas mask, including the Cancela, Proximo and Retorna bits managed by
	 * the methods below.
	 */
	public int getTeclasHabilitadas() {
		return HabTeclas;
	}

	public void setTeclasHabilitadas(int teclas) {
		HabTeclas = teclas;
	}

	
    public boolean isCancelaHabilitado() {
        return (HabTeclas & 0x0001) != 0;
    }


    /**
     * Sets or clears bit 0x0001 only; e.g. HabTeclas 0x0007 with false becomes 0x0007 & 0xFFFE =
     * 0x0006, and 0x0006 with true becomes 0x0007 again.
     */
    public void setCancelaHabilitado(boolean status) {
        if (status) {
        	HabTeclas |= 0x0001;
        } 
        else {
        	HabTeclas &= 0xFFFE;
        }
    }
    
    
    
    public boolean isProximoHabilitado() {
        return (HabTeclas & 0x0002) != 0;
    }


    /**
     * Same pattern on bit 0x0002, cleared through mask 0xFFFD.
     */
    public void setProximoHabilitado(boolean status) {
        if (status) {
        	HabTeclas |= 0x0002;
        } 
        else {
        	HabTeclas &= 0xFFFD;
        }
    }
    
    
    
    public boolean isRetornaHabilitado() {
        return (HabTeclas & 0x0004) != 0;
    }


    /**
     * Same pattern on bit 0x0004, cleared through mask 0xFFFB.
     */
    public void setRetornaHabilitado(boolean status) {
        if (status) {
        	HabTeclas |= 0x0004;
        } 
        else {
        	HabTeclas &= 0xFFFB;
        }
    }

	public String getMsgOp1() {
		return MsgOp1;
	}

	public void setMsgOp1(String msgOp1) {
		MsgOp1 = msgOp1;
	}

	public String getMsgOp2() {
		return MsgOp2;
	}

	public void setMsgOp2(String msgOp2) {
		MsgOp2 = msgOp2;
	}

	public String getMsgCl1() {
		return MsgCl1;
	}

	public void setMsgCl1(String msgCl1) {
		MsgCl1 = msgCl1;
	}

	public String getMsgCl2() {
		return MsgCl2;
	}

	public void setMsgCl2(String msgCl2) {
		MsgCl2 = msgCl2;
	}

	/**
	 * Exposes the inherited WrkKey field under the name WorkingKey.
	 */
	public String getWorkingKey() {
		return WrkKey;
	}

	public void setWorkingKey(String workingKey) {
		WrkKey = workingKey;
	}

	public int getPosMasterKey() {
		return PosMasterKey;
	}

	public void setPosMasterKey(int posMasterKey) {
		PosMasterKey = posMasterKey;
	}

	public String getPan() {
		return PAN;
	}

	public void setPan(String pan) {
		PAN = pan;
	}

	public String getReservado() {
		return Reservado;
	}

	public void setReservado(String reservado) {
		Reservado = reservado;
	}
}
