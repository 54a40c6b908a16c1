package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream;

public class ServicoInfisc {

    private Object CLCServ;
    private Object CServ;
    private Object LocalTributacao;
    private Object LocalVerifResServ;
    private Object PISS;
    private Object PRetCOFINS;
    private Object PRetCSLL;
    private Object PRetINSS;
    private Object PRetIR;
    private Object PRetPISPASEP;
    private Object QTrib;
    private Object TotalAproxTribServ;
    private Object UTrib;
    private Object VBCCOFINS;
    private Object VBCCSLL;
    private Object VBCINSS;
    private Object VBCISS;
    private Object VISS;
    private Object VBCPISPASEP;
    private Object VBCRetIR;
    private Object VDesc;
    private Object VRed;
    private Object VRetCOFINS;
    private Object VRetCSLL;
    private Object VRetINSS;
    private Object VRetIR;
    private Object VRetPISPASEP;
    private Object VServ;
    private Object VUnit;
    private Object XServ;

    public void setcLCServ(Object value) {
        this.CLCServ = value;
    }

    public void setcServ(Object value) {
        this.CServ = value;
    }

    public void setLocalTributacao(Object value) {
        this.LocalTributacao = value;
    }

    public void setLocalVerifResServ(Object value) {
        this.LocalVerifResServ = value;
    }

    public void setpISS(Object value) {
        this.PISS = value;
    }

    public void setpRetCOFINS(Object value) {
        this.PRetCOFINS = value;
    }

    public void setpRetCSLL(Object value) {
        this.PRetCSLL = value;
    }

    public void setpRetINSS(Object value) {
        this.PRetINSS = value;
    }

    public void setpRetIR(Object value) {
        this.PRetIR = value;
    }

    public void setpRetPISPASEP(Object value) {
        this.PRetPISPASEP = value;
    }

    public void setqTrib(Object value) {
        this.QTrib = value;
    }

    public void setTotalAproxTribServ(Object value) {
        this.TotalAproxTribServ = value;
    }

    public void setuTrib(Object value) {
        this.UTrib = value;
    }

    public void setvBCCOFINS(Object value) {
        this.VBCCOFINS = value;
    }

    public void setvBCCSLL(Object value) {
        this.VBCCSLL = value;
    }

    public void setvBCINSS(Object value) {
        this.VBCINSS = value;
    }

    public void setvBCISS(Object value) {
        this.VBCISS = value;
    }

    public void setvISS(Object value) {
        this.VISS = value;
    }

    public void setvBCPISPASEP(Object value) {
        this.VBCPISPASEP = value;
    }

    public void setvBCRetIR(Object value) {
        this.VBCRetIR = value;
    }

    public void setvDesc(Object value) {
        this.VDesc = value;
    }

    public void setvRed(Object value) {
        this.VRed = value;
    }

    public void setvRetCOFINS(Object value) {
        this.VRetCOFINS = value;
    }

    public void setvRetCSLL(Object value) {
        this.VRetCSLL = value;
    }

    public void setvRetINSS(Object value) {
        this.VRetINSS = value;
    }

    public void setvRetIR(Object value) {
        this.VRetIR = value;
    }

    public void setvRetPISPASEP(Object value) {
        this.VRetPISPASEP = value;
    }

    public void setvServ(Object value) {
        this.VServ = value;
    }

    public void setvUnit(Object value) {
        this.VUnit = value;
    }

    public void setxServ(Object value) {
        this.XServ = value;
    }
}
